/*
 * Stand-in for ShareSDK's entry point (third-party SDK, served by no registry): gives each
 * platform the client app that its shares go to.
 */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;

public class ShareSDK {
	private static Context context;

	public static void initSDK(Context context) {
		ShareSDK.context = context.getApplicationContext();
	}

	public static Platform getPlatform(String name) {
		// Any name but QQ or QZone gets the WeChat client here, unlike ShareSDK's lookup by name.
		boolean qq = QQ.NAME.equals(name) || QZone.NAME.equals(name);
		return new Platform(context, qq ? "com.tencent.mobileqq" : "com.tencent.mm");
	}
}
