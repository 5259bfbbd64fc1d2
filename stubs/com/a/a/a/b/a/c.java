// Stand-in for the obfuscated cloud-storage client's connection settings (no effect here).
package com.a.a.a.b.a;

public final class c {
	public void b() {
	}

	public void f() {
	}

	public void h() {
	}

	public void j() {
	}
}
