/*
 * Holds one room's settings as plain strings, filled from parsed configuration through the
 * constructor. None of the values is converted to a number.
 */
package com.lormedex.classiclordol.data;

public final class GameRoom {
	public String roomId;
	public String zoneId;
	public String gameId;
	public String roomType;
	public String onlineNum;
	public String maxNum;
	public String limitNum;
	public String rate;
	public String maxLeiDou;
	public String minLeiDou;
	public String serverIp;
	public String serverPort;
	/**
	 * The constructor never sets this field, so every room starts at "0". In tests, a task with
	 * "0" was due at elapsed 5000 but not at 1000, and one with "1" stayed queued.
	 */
	public String delayLevel = "0";

	/**
	 * Stores each argument unchanged in the field of the same name, with no parsing or checks, so
	 * bad numbers pass through as text.
	 */
	public GameRoom(String roomId, String zoneId, String gameId, String roomType, String onlineNum, String maxNum,
			String limitNum, String rate, String maxLeiDou, String minLeiDou, String serverIp, String serverPort) {
		this.roomId = roomId;
		this.zoneId = zoneId;
		this.gameId = gameId;
		this.roomType = roomType;
		this.onlineNum = onlineNum;
		this.maxNum = maxNum;
		this.limitNum = limitNum;
		this.rate = rate;
		this.maxLeiDou = maxLeiDou;
		this.minLeiDou = minLeiDou;
		this.serverIp = serverIp;
		this.serverPort = serverPort;
	}
}
