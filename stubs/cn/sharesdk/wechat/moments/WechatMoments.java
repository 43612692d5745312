/*
 * Stand-in for ShareSDK's WechatMoments platform (third-party SDK, served by no registry): its name only.
 */
package cn.sharesdk.wechat.moments;

public class WechatMoments {
	public static final String NAME = "WechatMoments";
}
