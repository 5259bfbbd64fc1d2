// Stand-in for the obfuscated cloud-storage client's service exception: a() is the error code, b() the cause.
package com.a.a.a.b.a;

public final class g extends Exception {
	private final String code;

	public g(String code, String message, Throwable cause) {
		super(message, cause);
		this.code = code;
	}

	public String a() {
		return code;
	}

	public Throwable b() {
		return getCause() != null ? getCause() : this;
	}
}
