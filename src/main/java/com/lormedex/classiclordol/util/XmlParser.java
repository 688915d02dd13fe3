/*
 * Entry point for two XML parsers; each call creates a fresh GameListParser or GameRoomParser with
 * this object as owner.
 */
package com.lormedex.classiclordol.util;

import java.util.List;

public final class XmlParser {
	public final List parseGameList(String xml) {
		return new GameListParser(this).parseXml(xml);
	}
	
	public final List parseConfigList(String xml) {
		return new GameRoomParser(this).parseXml(xml);
	}
}
