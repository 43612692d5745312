/*
 * Stand-in for ShareSDK's Wechat platform (third-party SDK, served by no registry): its name only.
 */
package cn.sharesdk.wechat.friends;

public class Wechat {
	public static final String NAME = "Wechat";
}
