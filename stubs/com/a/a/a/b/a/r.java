// Stand-in for the obfuscated cloud-storage client's request signer, which the app subclasses.
package com.a.a.a.b.a;

public abstract class r {
	public abstract String a(String verb, String contentMD5, String contentType,
			String date, String xOssHeader, String resource);
}
