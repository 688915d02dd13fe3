/*
 * Builds game-list and room-configuration XML from small helpers and checks what XmlParser
 * returns. The game list gives RoomInfo rows per zone, and the configuration gives GameRoom rows
 * per hall. The tests also cover empty output when result is not 0 or comes after the data, an
 * early stop at an empty field, an empty list for a DOCTYPE, and lists that later calls leave
 * alone.
 */
package com.lormedex.classiclordol.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lormedex.classiclordol.data.GameRoom;
import com.lormedex.classiclordol.data.RoomInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XmlParserTest {

	/**
	 * A null result leaves the result element out so that a test can put it elsewhere; the wrapper
	 * names c and g are arbitrary.
	 */
	private static String gameList(String result, String zones) {
		String classes = "<gameClasses><c><games><g><gameZones>" + zones + "</gameZones></g></games></c></gameClasses>";
		return "<r><params>" + (result == null ? classes : "<result>" + result + "</result>" + classes) + "</params></r>";
	}

	private static String zone(String zoneId, String rooms) {
		return "<z><zoneId>" + zoneId + "</zoneId><gameRooms>" + rooms + "</gameRooms></z>";
	}

	private static String roomInfo(String roomId, String onlineNum) {
		return "<i><roomId>" + roomId + "</roomId><onlineNum>" + onlineNum + "</onlineNum></i>";
	}

	private static List<String> infos(List rooms) {
		List<String> out = new ArrayList<String>();
		for (Object o : rooms) {
			RoomInfo room = (RoomInfo) o;
			out.add(room.zoneId + "/" + room.roomId + "/" + room.onlineNum);
		}
		return out;
	}

	/**
	 * The configuration shape, where gameZones holds halls instead of zones.
	 */
	private static String config(String result, String halls) {
		String games = "<games><item><gameZones>" + halls + "</gameZones></item></games>";
		return "<r><params>" + (result == null ? games : "<result>" + result + "</result>" + games) + "</params></r>";
	}

	/**
	 * The hall's roomType shows up in each of its rooms, as the expected strings show.
	 */
	private static String hall(String roomType, String rooms) {
		return "<h><roomType>" + roomType + "</roomType><gameRooms>" + rooms + "</gameRooms></h>";
	}

	/**
	 * The server element carries ip and port as attributes, not as child elements.
	 */
	private static String room(String roomId, String rate, String port) {
		return "<room><roomId>" + roomId + "</roomId><zoneId>1</zoneId><gameId>7</gameId><onlineNum>10</onlineNum>"
				+ "<maxNum>300</maxNum><limitNum>1000</limitNum><rate>" + rate + "</rate><maxLeiDou>99999</maxLeiDou>"
				+ "<minLeiDou>500</minLeiDou><server ip=\"127.0.0.1\" port=\"" + port + "\"/></room>";
	}

	/**
	 * Only four fields are compared here; the rest are checked once in parsesTheRoomConfiguration.
	 */
	private static List<String> rooms(List rooms) {
		List<String> out = new ArrayList<String>();
		for (Object o : rooms) {
			GameRoom room = (GameRoom) o;
			out.add(room.roomId + "/" + room.roomType + "/" + room.rate + "/" + room.serverPort);
		}
		return out;
	}

	@Test
	public void parsesTheGameList() {
		// Whitespace between items must not add rows.
		String xml = gameList("0", zone("1", roomInfo("11", "5") + "\n  " + roomInfo("12", "6") + "\n") + zone("2", roomInfo("21", "7")));
		assertEquals(Arrays.asList("1/11/5", "1/12/6", "2/21/7"), infos(new XmlParser().parseGameList(xml)));
	}

	@Test
	public void parsesTheRoomConfiguration() {
		// Rooms 101 and 102 take roomType 1 from their hall, and 201 takes 2.
		String xml = config("0", hall("1", room("101", "2", "9001") + "\n  " + room("102", "5", "9002") + "\n") + hall("2", room("201", "10", "9003")));
		List list = new XmlParser().parseConfigList(xml);
		assertEquals(Arrays.asList("101/1/2/9001", "102/1/5/9002", "201/2/10/9003"), rooms(list));
		GameRoom room = (GameRoom) list.get(0);
		assertEquals(Arrays.asList("1", "7", "10", "300", "1000", "99999", "500", "127.0.0.1"), Arrays.asList(room.zoneId,
				room.gameId, room.onlineNum, room.maxNum, room.limitNum, room.maxLeiDou, room.minLeiDou, room.serverIp));
	}

	@Test
	public void resultOtherThanZeroOrAfterTheGamesGivesNothing() {
		String zones = zone("1", roomInfo("11", "5"));
		assertTrue(new XmlParser().parseGameList(gameList("1", zones)).isEmpty());
		// A result placed after gameClasses gives an empty list, even when it is 0.
		assertTrue(new XmlParser().parseGameList(gameList(null, zones).replace("</gameClasses>", "</gameClasses><result>0</result>")).isEmpty());
		String halls = hall("1", room("101", "2", "9001"));
		assertTrue(new XmlParser().parseConfigList(config("1", halls)).isEmpty());
		assertTrue(new XmlParser().parseConfigList(config(null, halls).replace("</games>", "</games><result>0</result>")).isEmpty());
	}

	@Test
	public void emptyFieldStopsTheParseKeepingEarlierRooms() {
		// The empty roomId ends parsing: room 11 is kept and room 13 after it is dropped.
		String xml = gameList("0", zone("1", roomInfo("11", "5") + "<i><roomId/></i>" + roomInfo("13", "7")));
		assertEquals(Arrays.asList("1/11/5"), infos(new XmlParser().parseGameList(xml)));
		// Here the empty rate of room 102 stops the parse, so only 101 is returned.
		xml = config("0", hall("1", room("101", "2", "9001") + room("102", "", "9002") + room("103", "2", "9003")));
		assertEquals(Arrays.asList("101/1/2/9001"), rooms(new XmlParser().parseConfigList(xml)));
	}

	@Test
	public void doctypeMakesTheGameListEmpty() {
		// A DOCTYPE before the root gives an empty list instead of the room.
		String xml = "<!DOCTYPE r>" + gameList("0", zone("1", roomInfo("11", "5")));
		assertTrue(new XmlParser().parseGameList(xml).isEmpty());
	}

	@Test
	public void secondCallLeavesTheFirstListAsItWas() {
		XmlParser parser = new XmlParser();
		List games = parser.parseGameList(gameList("0", zone("1", roomInfo("11", "5"))));
		List configs = parser.parseConfigList(config("0", hall("1", room("101", "2", "9001"))));
		// Parsing again with the same parser must not change lists it returned earlier.
		parser.parseGameList(gameList("0", zone("2", roomInfo("21", "7"))));
		parser.parseConfigList(config("0", hall("2", room("201", "10", "9003"))));
		assertEquals(Arrays.asList("1/11/5"), infos(games));
		assertEquals(Arrays.asList("101/1/2/9001"), rooms(configs));
	}
}
