// Stand-in for the obfuscated cloud-storage client's signing helper: the key id and the HMAC-SHA1 of data under the secret.
package com.a.a.a.b.c;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class b {
	public static String a(String accessKeyId, String accessKeySecret, String data) {
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(accessKeySecret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
			return accessKeyId + ":" + Base64.getEncoder().encodeToString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception ex) {
			return null;
		}
	}
}
