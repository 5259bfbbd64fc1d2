// Stand-in for the WeChat SDK's WXAPIFactory: the api it makes plays the WeChat app, keeping and logging each request it is handed.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import java.util.ArrayList;
import java.util.List;

public final class WXAPIFactory {
	/** Every request handed to WeChat, oldest first. */
	public static final List<SendMessageToWX.Req> sent = new ArrayList<>();

	public static IWXAPI createWXAPI(Context context, final String appId, boolean checkSignature) {
		return new IWXAPI() {
			private String registered;

			@Override
			public boolean registerApp(String id) {
				registered = id;
				return true;
			}

			@Override
			public boolean sendReq(SendMessageToWX.Req req) {
				if (registered == null || req.message == null)
					return false;
				sent.add(req);
				Log.i("WeChat", "share to scene " + req.scene + ": " + req.message.title + " | "
						+ req.message.description + " | " + ((com.tencent.mm.sdk.modelmsg.WXWebpageObject) req.message.mediaObject).webpageUrl);
				return true;
			}
		};
	}
}
