// Stand-in for the WeChat SDK's SendMessageToWX: the share request and its scenes.
package com.tencent.mm.sdk.modelmsg;

public final class SendMessageToWX {
	public static final class Req {
		public static final int WXSceneTimeline = 1;

		public String transaction;
		public WXMediaMessage message;
		public int scene;
	}
}
