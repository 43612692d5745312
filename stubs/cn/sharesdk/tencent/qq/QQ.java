/*
 * Stand-in for ShareSDK's QQ platform (third-party SDK, served by no registry): its name only.
 */
package cn.sharesdk.tencent.qq;

public class QQ {
	public static final String NAME = "QQ";
}
