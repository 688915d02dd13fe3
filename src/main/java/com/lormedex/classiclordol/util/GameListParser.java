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
	
	final XmlParser owner;
	List rooms;
	RoomInfo currentRoom;

	GameListParser(XmlParser owner){
		this.owner = owner;
		this.rooms = new ArrayList();
	}
	
	// 解析 params 下的游戏分区及房间节点
	private void parseGameNodes(NodeList nodeList) {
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
						// result must come before gameClasses inside params. Otherwise gameClasses
						// is skipped, and if result is absent it stays -1 and nothing is parsed.
						result = Integer.parseInt(childNode.getFirstChild().getNodeValue());
					}
					
					if (result == 0) {
						if (childNodeName.equals("gameClasses")) {
							Element gameClasses = (Element) childNode;
							NodeList gameClassList = gameClasses.getChildNodes();
							
							for (int k = 0; k < gameClassList.getLength(); k++) {
								Node node1 = gameClassList.item(k);
								NodeList nlist = node1.getChildNodes();
								
								for (int m = 0; m < nlist.getLength(); m++) {
									Node node2 = nlist.item(m);
									String nodeName2 = node2.getNodeName();
									
									if (nodeName2.equals("games")) {
										Element games = (Element) node2;
										NodeList gamesList = games.getChildNodes();
										
										for (int o = 0; o < gamesList.getLength(); o++) {
											Node node3 = gamesList.item(o);
											NodeList childNodes = node3
													.getChildNodes();
											
											for (int n = 0; n < childNodes.getLength(); n++) {
												Node node4 = childNodes.item(n);
												String nodeName3 = node4.getNodeName();
												
												if (nodeName3.equals("gameZones")) {
													Element gameZones = (Element) node4;
													// These values carry over between rooms and zones of
													// one gameZones element. A room without its own
													// roomId or onlineNum reuses the previous one.
													String zoneId = "";
													String roomId="";
													String onlineNum = "";
													NodeList gameZonesList = gameZones.getChildNodes();
												    
													for (int p = 0; p < gameZonesList.getLength(); p++) {
														Node node5 = gameZonesList.item(p);														
														NodeList childNodes2 = node5.getChildNodes();
														
														for (int q = 0; q < childNodes2.getLength(); q++) {
															Node node6 = childNodes2.item(q);
															String nodeName4 = node6.getNodeName();
															
															// An empty element has no first child, so this
															// throws. parseXml then returns the rooms collected
															// so far.
															if (nodeName4.equals("zoneId")) {
																zoneId = node6.getFirstChild().getNodeValue();
															}
															
															if (nodeName4.equals("gameRooms")) {
																NodeList gameRooms = node6.getChildNodes();
																
																for (int r = 0; r < gameRooms.getLength(); r++) {
																	Node node7 = gameRooms.item(r);
																	if (node7.getNodeType() != Node.ELEMENT_NODE) {
																		continue;
																	}
																	NodeList childNodes3 = node7.getChildNodes();
																	for (int l = 0; l < childNodes3.getLength(); l++) {
																		Node node8 = childNodes3.item(l);
																		String nodeName5 = node8.getNodeName();
																		if (nodeName5.equals("roomId")) {
																			roomId = node8.getFirstChild().getNodeValue();
																		}
																		if (nodeName5.equals("onlineNum")) {
																			onlineNum = node8.getFirstChild().getNodeValue();
																		}
																    }
																
																// Expected layout: params > gameClasses > * > games
																// > * > gameZones > * > zoneId / gameRooms > * >
																// roomId, onlineNum.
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
		// The same list instance is cleared and returned, so an earlier result from this parser
		// changes on the next call.
		rooms.clear();
		try {
			ByteArrayInputStream itemStream = new ByteArrayInputStream(xml.getBytes("utf-8"));			
			DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
			try {
				// Rejects any document that declares a DOCTYPE. Parsers without this feature parse
				// without it.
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
			// Any parse or format error leaves the partial room list in place and returns it.
			e.printStackTrace();
		}
		return rooms;
	}
}
