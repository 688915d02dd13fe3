/*
 * Holds a room's zone, id and online count as text, as the game-list parser returns them.
 */
package com.lormedex.classiclordol.data;

public final class RoomInfo {
	public String zoneId;
	public String roomId;
	public String onlineNum;

	public RoomInfo(String zoneId, String roomId, String onlineNum) {
		this.zoneId = zoneId;
		this.roomId = roomId;
		this.onlineNum = onlineNum;
	}
}
