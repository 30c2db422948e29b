/*
 * Holds the channel id as a private static that only getChannelid reads, fixed at "android".
 */
package com.jalsatro.guide.common;

/**
 * 应用级数据：发布渠道号（统计参数用）
 */
public class AppData {
	private static String channelid = "android";

	public static String getChannelid() {
		return channelid;
	}
}
