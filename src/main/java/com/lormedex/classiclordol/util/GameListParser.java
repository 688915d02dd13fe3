/*
 * Turns a game-list XML reply into a flat list of RoomInfo values, each holding a zone id, a room
 * id and an online count. parseXml empties the rooms list, builds a DOM with DOCTYPE declarations
 * refused where the parser supports that, and hands the root's children to parseGameNodes. That
 * method descends params, gameClasses, each class, games, each game, gameZones, each zone and
 * gameRooms, and adds one RoomInfo per room element. The same list object is returned on every
 * call and cleared on the next one. Errors are logged, and the rooms parsed so far are returned.
 */
package com.lormedex.classiclordol.util;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.lormedex.classiclordol.data.RoomInfo;

final class GameListParser {
	
	/**
	 * The XmlParser that created this parser.
	 */
	final XmlParser owner;
	/**
	 * Cleared and refilled by each parseXml call and returned as is, so callers holding an earlier
	 * result see it change.
	 */
	List rooms;
	/**
	 * The RoomInfo most recently added.
	 */
	RoomInfo currentRoom;

	GameListParser(XmlParser owner){
		this.owner = owner;
		this.rooms = new ArrayList();
	}
	
	// 解析 params 下的游戏分区及房间节点
	private void parseGameNodes(NodeList nodeList) {
		// Rooms are collected only after an earlier result child of params has held 0; a
		// gameClasses node that comes before result is skipped.
		int result = -1;
		for (int i = 0; i < nodeList.getLength(); i++) {
			Node node = nodeList.item(i);
			String nodeName = node.getNodeName();
			if (nodeName.equals("params")) {
				Element elementNode = (Element) node;
				NodeList childList = elementNode.getChildNodes();
				for (int j = 0; j < childList.getLength(); j++) {
					Node childNode = childList.item(j);
					String childNodeName = childNode.getNodeName();
					
					if (childNodeName.equals("result")) {
						// A non-numeric result throws NumberFormatException, which parseXml
						// catches.
						result = Integer.parseInt(childNode.getFirstChild().getNodeValue());
					}
					
					if (result == 0) {
						if (childNodeName.equals("gameClasses")) {
							Element gameClasses = (Element) childNode;
							NodeList gameClassList = gameClasses.getChildNodes();
							
							for (int k = 0; k < gameClassList.getLength(); k++) {
								Node gameClass = gameClassList.item(k);
								NodeList gameClassNodes = gameClass.getChildNodes();
								
								for (int m = 0; m < gameClassNodes.getLength(); m++) {
									Node gameClassNode = gameClassNodes.item(m);
									String gameClassNodeName = gameClassNode.getNodeName();
									
									if (gameClassNodeName.equals("games")) {
										Element games = (Element) gameClassNode;
										NodeList gamesList = games.getChildNodes();
										
										for (int o = 0; o < gamesList.getLength(); o++) {
											Node game = gamesList.item(o);
											NodeList gameNodes = game
													.getChildNodes();
											
											for (int n = 0; n < gameNodes.getLength(); n++) {
												Node gameNode = gameNodes.item(n);
												String gameNodeName = gameNode.getNodeName();
												
												if (gameNodeName.equals("gameZones")) {
													Element gameZones = (Element) gameNode;
													// These values live per gameZones element, not per
													// zone or room, so a room without roomId or
													// onlineNum reuses the previous room's value, and a
													// zone without zoneId keeps the previous zone's id.
													String zoneId = "";
													String roomId="";
													String onlineNum = "";
													NodeList gameZonesList = gameZones.getChildNodes();
												    
													for (int p = 0; p < gameZonesList.getLength(); p++) {
														Node zone = gameZonesList.item(p);														
														NodeList zoneNodes = zone.getChildNodes();
														
														for (int q = 0; q < zoneNodes.getLength(); q++) {
															Node zoneNode = zoneNodes.item(q);
															String zoneNodeName = zoneNode.getNodeName();
															
															if (zoneNodeName.equals("zoneId")) {
																zoneId = zoneNode.getFirstChild().getNodeValue();
															}
															
															if (zoneNodeName.equals("gameRooms")) {
																NodeList gameRooms = zoneNode.getChildNodes();
																
																for (int r = 0; r < gameRooms.getLength(); r++) {
																	Node room = gameRooms.item(r);
																	// Whitespace text between room elements is skipped.
																	// At the other levels, text nodes have no children,
																	// so their inner loops do nothing.
																	if (room.getNodeType() != Node.ELEMENT_NODE) {
																		continue;
																	}
																	NodeList roomNodes = room.getChildNodes();
																	for (int l = 0; l < roomNodes.getLength(); l++) {
																		Node roomNode = roomNodes.item(l);
																		String roomNodeName = roomNode.getNodeName();
																		if (roomNodeName.equals("roomId")) {
																			roomId = roomNode.getFirstChild().getNodeValue();
																		}
																		if (roomNodeName.equals("onlineNum")) {
																			onlineNum = roomNode.getFirstChild().getNodeValue();
																		}
																    }
																
																// A RoomInfo is added for every room element, even
																// one with none of the expected children.
																currentRoom = new RoomInfo(zoneId, roomId, onlineNum);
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
							}
						}
					}					
				}
			}
		}
	}
	
	public final List parseXml(String xml) {
		rooms.clear();
		try {
			// The text is encoded to UTF-8 bytes for the DOM parser.
			ByteArrayInputStream itemStream = new ByteArrayInputStream(xml.getBytes("utf-8"));			
			DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
			try {
				// Documents with a DOCTYPE declaration are rejected where the parser knows this
				// feature. Where it does not, the exception is ignored and parsing goes on without
				// it.
				builderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException e) {
				// the parser does not support this feature
			}
			DocumentBuilder builder = builderFactory.newDocumentBuilder();
			Document document = builder.parse(itemStream);
			Element root = document.getDocumentElement();
			NodeList nodes = root.getChildNodes();
			parseGameNodes(nodes);
		}
		catch (Exception e) {
			// Encoding, parse, cast and number errors all end here, leaving rooms with whatever
			// was added before the failure.
			e.printStackTrace();
		}
		return rooms;
	}
}
