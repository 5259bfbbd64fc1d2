// Stand-in for the obfuscated cloud-storage client's listing: handed to a bucket, it comes back holding the objects.
package com.a.a.a.b.a;

import java.util.ArrayList;
import java.util.List;

public final class d {
	private final List<f> objects = new ArrayList<>();

	public List<f> a() {
		return objects;
	}
}
