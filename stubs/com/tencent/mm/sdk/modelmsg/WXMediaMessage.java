// Stand-in for the WeChat SDK's WXMediaMessage: title, description, thumbnail and the shared object.
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

public class WXMediaMessage {
	public String title;
	public String description;
	public Bitmap thumbImage;
	public final WXWebpageObject mediaObject;

	public WXMediaMessage(WXWebpageObject object) {
		mediaObject = object;
	}

	public final void setThumbImage(Bitmap bitmap) {
		thumbImage = bitmap;
	}
}
