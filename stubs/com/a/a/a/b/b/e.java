// Stand-in for the obfuscated cloud-storage client's bucket: lists the files of its folder as objects with their sizes.
package com.a.a.a.b.b;

import com.a.a.a.b.a.d;
import com.a.a.a.b.a.g;
import com.a.a.a.b.b_2;

import java.io.File;
import java.util.Collections;

public final class e {
	public final String name;
	private final b_2 service;

	public e(b_2 service, String name) {
		this.service = service;
		this.name = name;
	}

	/** Fills listing with the bucket's objects, sorted by key; g with code NoSuchBucket when there is no folder. */
	public d a(d listing) throws g {
		File dir = new File(b_2.root(), name);
		service.sign("/" + name + "/");
		if (!dir.isDirectory())
			throw new g("NoSuchBucket", name, null);
		add(listing, dir, "");
		Collections.sort(listing.a(), (x, y) -> x.a().compareTo(y.a()));
		return listing;
	}

	private static void add(d listing, File dir, String prefix) {
		File[] files = dir.listFiles();
		if (files == null)
			return;
		for (File file : files) {
			if (file.isDirectory())
				add(listing, file, prefix + file.getName() + "/");
			else
				listing.a().add(new com.a.a.a.b.a.f(prefix + file.getName(),
						Long.toHexString(file.lastModified()), file.length()));
		}
	}
}
