// Stand-in for the obfuscated cloud-storage client's authentication mode (no effect here).
package com.a.a.a.b.a;

public enum b {
	b
}
