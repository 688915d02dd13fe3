/*
 * Holds process-wide mutable settings: screen scale factors, server time, data directory and
 * channel id.
 */
package com.lormedex.classiclordol.util;

public final class AppConstants {
	public static float scaleX = 1f;
	public static float scaleY = 1f;
	public static long serverTime;
	public static String dataDir;
	public static String channelId;
}
