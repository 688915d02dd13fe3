/*
 * Turns an XML response string into a list of GameRoom objects. parseXml resets the state, builds
 * a DOM with external entities turned off, and hands the root's children to parseNodes. That
 * method walks params, then result and games, then item, gameZones, each zone, its roomType and
 * gameRooms, and finally each room's fields. The fields result, roomType and rooms carry state
 * through the walk, so their order in the document decides what gets read. Errors are printed, and
 * the rooms added so far are still returned.
 */
package com.lormedex.classiclordol.util;

import com.lormedex.classiclordol.data.GameRoom;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 游戏房间配置解析
 * 
 */
final class GameRoomParser {

	/**
	 * 游戏房间对象
	 */
	GameRoom currentRoom;

	/**
	 * 服务器配置文件加载结果
	 */
	int result;

	/**
	 * 房间类型
	 */
	String roomType;

	/**
	 * 游戏房间对象列表
	 */
	List rooms;

	final XmlParser owner;

	GameRoomParser(XmlParser xmlparser) {
		this.owner = xmlparser;
		// While result stays nonzero, games elements are skipped; parseXml sets these same
		// starting values again on each call.
		result = -3;
		roomType = "-1";
		rooms = new ArrayList();
	}

	/**
	 * 解析XML节点
	 */
	private void parseNodes(NodeList nodelist) {
		// Only root children named params are read; any other child is ignored.
		for (int i = 0; i < nodelist.getLength(); i++) {
			Node node = nodelist.item(i);
			String nodeName = node.getNodeName();
			if (nodeName.equals("params")) {
				Element element = (Element) nodelist.item(i);
				NodeList paramNodes = element.getChildNodes();
				for (int j = 0; j < paramNodes.getLength(); j++) {
					// A result element with no text throws NullPointerException, and non-numeric
					// text throws NumberFormatException; parseXml catches both and ends the parse.
					if (paramNodes.item(j).getNodeName().equals("result"))
						result = Integer.parseInt(paramNodes.item(j)
								.getFirstChild().getNodeValue());

					// result persists across children, so a games element is read only if a result
					// with text 0 came earlier: <result>0</result><games> is parsed, but games
					// placed before result is skipped.
					if (result != 0
							|| !paramNodes.item(j).getNodeName()
									.equals("games"))
						continue;
					Element nodelistgame = (Element) paramNodes.item(j);
					NodeList nodelistParent = nodelistgame.getChildNodes();
					for (int k = 0; k < nodelistParent.getLength(); k++) {
						if (!nodelistParent.item(k).getNodeName()
								.equals("item"))
							continue;
						Element nodelistitem = (Element) nodelistParent
								.item(k);
						NodeList nodelistZoneParent = nodelistitem
								.getChildNodes();
						for (int l = 0; l < nodelistZoneParent.getLength(); l++) {
							if (!nodelistZoneParent.item(l).getNodeName()
									.equals("gameZones"))
								continue;
							Element nodelistgameZones = (Element) nodelistZoneParent
									.item(l);
							NodeList nodelistZoneItem = nodelistgameZones
									.getChildNodes();
							for (int iZoneItem = 0; iZoneItem < nodelistZoneItem
									.getLength(); iZoneItem++) {
								NodeList hallNodes = nodelistZoneItem
										.item(iZoneItem).getChildNodes();
								for (int iHall = 0; iHall < hallNodes
										.getLength(); iHall++) {
									// roomType is not reset per zone, so a zone with no roomType
									// of its own uses the last one seen, or "-1". It must come
									// before gameRooms to apply to that zone's rooms.
									if (hallNodes.item(iHall).getNodeName()
											.equals("roomType"))
										roomType = hallNodes.item(iHall)
												.getFirstChild().getNodeValue();

									if (!hallNodes.item(iHall).getNodeName()
											.equals("gameRooms"))
										continue;

									Element roomsItem = (Element) hallNodes
											.item(iHall);
									NodeList nodeRooms = roomsItem
											.getChildNodes();
									for (int iRooms = 0; iRooms < nodeRooms
											.getLength(); iRooms++) {
										// Every child element of gameRooms, whatever its name,
										// adds one GameRoom.
										if (nodeRooms.item(iRooms).getNodeType() != Node.ELEMENT_NODE)
											continue;
										NodeList nodeRoom = nodeRooms.item(
												iRooms).getChildNodes();
										// Each room starts with all fields null, so a missing
										// child passes null to GameRoom; if a child appears twice,
										// the last value wins.
										String roomId = null;
										String zoneId = null;
										String gameId = null;
										String onlineNum = null;
										String maxNum = null;
										String limitNum = null;
										String rate = null;
										String maxLeiDou = null;
										String minLeiDou = null;
										String serverIp = null;
										String serverPort = null;

										// An empty field such as <rate/> has no first child and
										// throws NullPointerException, which ends the whole parse
										// with earlier rooms kept.
										for (int iRoom = 0; iRoom < nodeRoom
												.getLength(); iRoom++) {
											if (nodeRoom.item(iRoom)
													.getNodeName()
													.equals("roomId"))
												roomId = nodeRoom.item(iRoom)
														.getFirstChild()
														.getNodeValue();
											if (nodeRoom.item(iRoom)
													.getNodeName()
													.equals("zoneId"))
												zoneId = nodeRoom.item(iRoom)
														.getFirstChild()
														.getNodeValue();
											if (nodeRoom.item(iRoom)
													.getNodeName()
													.equals("gameId"))
												gameId = nodeRoom.item(iRoom)
														.getFirstChild()
														.getNodeValue();
											if (nodeRoom.item(iRoom)
													.getNodeName()
													.equals("onlineNum"))
												onlineNum = nodeRoom
														.item(iRoom)
														.getFirstChild()
														.getNodeValue();
											if (nodeRoom.item(iRoom)
													.getNodeName()
													.equals("maxNum"))
												maxNum = nodeRoom.item(iRoom)
														.getFirstChild()
														.getNodeValue();
											if (nodeRoom.item(iRoom)
													.getNodeName()
													.equals("limitNum"))
												limitNum = nodeRoom
														.item(iRoom)
														.getFirstChild()
														.getNodeValue();
											if (nodeRoom.item(iRoom)
													.getNodeName()
													.equals("rate"))
												rate = nodeRoom.item(iRoom)
														.getFirstChild()
														.getNodeValue();
											if (nodeRoom.item(iRoom)
													.getNodeName()
													.equals("maxLeiDou"))
												maxLeiDou = nodeRoom
														.item(iRoom)
														.getFirstChild()
														.getNodeValue();
											if (nodeRoom.item(iRoom)
													.getNodeName()
													.equals("minLeiDou"))
												minLeiDou = nodeRoom
														.item(iRoom)
														.getFirstChild()
														.getNodeValue();
											// getAttribute gives an empty string rather than null
											// when ip or port is absent.
											if (nodeRoom.item(iRoom)
													.getNodeName()
													.equals("server")) {
												serverIp = ((Element) nodeRoom
														.item(iRoom))
														.getAttribute("ip");
												serverPort = ((Element) nodeRoom
														.item(iRoom))
														.getAttribute("port");
											}

										}

										System.out.println();
										currentRoom = new GameRoom(roomId,
												zoneId, gameId, roomType,
												onlineNum, maxNum, limitNum,
												rate, maxLeiDou, minLeiDou,
												serverIp, serverPort);
										rooms.add(currentRoom);
									}

								}

							}

						}

					}

				}

			}
		}

	}

	/**
	 * 解析XML并返回房间对象列表
	 */
	public final List parseXml(String xml) {
		// The same list object is cleared and returned on every call, so a list returned by an
		// earlier call is emptied by this one.
		rooms.clear();
		result = -3;
		roomType = "-1";
		try {
			DocumentBuilderFactory documentbuilderfactory = DocumentBuilderFactory
					.newInstance();
			// 禁止加载外部实体
			try {
				documentbuilderfactory.setFeature(
						"http://xml.org/sax/features/external-general-entities",
						false);
				documentbuilderfactory.setFeature(
						"http://xml.org/sax/features/external-parameter-entities",
						false);
			} catch (ParserConfigurationException ignored) {
				// 解析器不支持时保持默认设置
			}
			DocumentBuilder documentbuilder = documentbuilderfactory
					.newDocumentBuilder();
			InputStream inputstream = new ByteArrayInputStream(xml
					.getBytes("utf-8"));
			Document document = documentbuilder.parse(inputstream);
			Element element = document.getDocumentElement();

			NodeList nodeList = element.getChildNodes();
			parseNodes(nodeList);
		} catch (Exception e) {
			// No failure is rethrown, so the caller only gets the rooms added before the error.
			e.printStackTrace();
		}
		return rooms;
	}
}
