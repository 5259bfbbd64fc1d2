// Stand-in for the obfuscated cloud-storage client's service: each bucket is a folder under the folder that the
// System property "oss.root" names on this machine; objects are its files, keyed by their path inside it.
package com.a.a.a.b;

import android.content.Context;

import com.a.a.a.b.a.a_2;
import com.a.a.a.b.a.c;
import com.a.a.a.b.a.g;
import com.a.a.a.b.a.r;
import com.a.a.a.b.b.e;
import com.a.a.a.b.b.f;

import java.io.File;

public final class b_2 {
	private static final String ROOT_PROPERTY = "oss.root";

	private r signer;
	private long clock;

	public void a(Context context) {
	}

	public void b(String endpoint) {
	}

	public void a(a_2 acl) {
	}

	public void b(com.a.a.a.b.a.b authType) {
	}

	public void a(r signer) {
		this.signer = signer;
	}

	public void a(long seconds) {
		clock = seconds;
	}

	public void a(c config) {
	}

	public e a(String bucketName) {
		return new e(this, bucketName);
	}

	/** The object key of bucket; g with code NoSuchKey when there is none. */
	public f a(e bucket, String key) throws g {
		File file = new File(new File(root(), bucket.name), key);
		sign("/" + bucket.name + "/" + key);
		if (!file.isFile())
			throw new g("NoSuchKey", key, null);
		return new f(file);
	}

	/** Every request is signed through the app's signer; one it cannot sign is refused. */
	public void sign(String resource) throws g {
		String date = new java.util.Date(clock * 1000).toString();
		if (signer == null || signer.a("GET", "", "", date, "", resource) == null)
			throw new g("AccessDenied", resource, null);
	}

	/** The folder that holds one folder per bucket. */
	public static File root() throws g {
		String root = System.getProperty(ROOT_PROPERTY);
		if (root == null)
			throw new g("NoSuchBucket", ROOT_PROPERTY + " not set", null);
		return new File(root);
	}
}
