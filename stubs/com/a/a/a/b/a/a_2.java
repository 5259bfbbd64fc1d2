// Stand-in for the obfuscated cloud-storage client's access setting (no effect here).
package com.a.a.a.b.a;

public enum a_2 {
	a
}
