// Stand-in for the obfuscated cloud-storage client's object summary: key, etag and size.
package com.a.a.a.b.a;

public final class f {
	private final String key;
	private final String etag;
	private final long size;

	public f(String key, String etag, long size) {
		this.key = key;
		this.etag = etag;
		this.size = size;
	}

	public String a() {
		return key;
	}

	public String b() {
		return etag;
	}

	public long c() {
		return size;
	}
}
