// Stand-in for the obfuscated cloud-storage client's object: g() opens its content.
package com.a.a.a.b.b;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class f {
	private final File file;

	public f(File file) {
		this.file = file;
	}

	public InputStream g() throws IOException {
		return new FileInputStream(file);
	}
}
