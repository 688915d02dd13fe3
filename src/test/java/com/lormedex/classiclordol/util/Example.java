/*
 * Runs as a test but only prints. It sets both scale factors to 1.5 and stores the channel id read
 * from the app. Then it prints the version and one scaled width, parses a one-room game list and
 * prints each RoomInfo it gets.
 */
package com.lormedex.classiclordol.util;

import android.content.Context;

import com.lormedex.classiclordol.data.RoomInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Example {

	@Test
	public void run() {
		Context context = RuntimeEnvironment.getApplication();
		AppConstants.scaleX = 1.5f;
		AppConstants.scaleY = 1.5f;
		AppConstants.channelId = ClientUtils.getChannelId(context);
		System.out.println("channel " + AppConstants.channelId);
		System.out.println("version " + ClientUtils.getVersionName(context) + " (" + ClientUtils.getVersionCode(context) + ")");
		// 101 × 1.5 prints 152, as in ClientUtilsTest.
		System.out.println("width 101 scaled " + ClientUtils.scaleWidth(101));
		// The wrapper elements named item here are named c, g, z and i in XmlParserTest, with the
		// same results.
		String xml = "<root><params><result>0</result><gameClasses><item><games><item><gameZones>"
				+ "<item><zoneId>1</zoneId><gameRooms><item><roomId>11</roomId><onlineNum>35</onlineNum></item></gameRooms></item>"
				+ "</gameZones></item></games></item></gameClasses></params></root>";
		for (Object o : new XmlParser().parseGameList(xml)) {
			RoomInfo room = (RoomInfo) o;
			System.out.println("zone " + room.zoneId + " room " + room.roomId + " online " + room.onlineNum);
		}
	}
}
