// Stand-in for the obfuscated cloud-storage client (com.a.a.a.b.*): c_2 hands out the storage service b_2.
package com.a.a.a.b;

public final class c_2 {
	public static b_2 a() {
		return new b_2();
	}
}
