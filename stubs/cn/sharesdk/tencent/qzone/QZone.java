/*
 * Stand-in for ShareSDK's QZone platform (third-party SDK, served by no registry): its name only.
 */
package cn.sharesdk.tencent.qzone;

public class QZone {
	public static final String NAME = "QZone";
}
