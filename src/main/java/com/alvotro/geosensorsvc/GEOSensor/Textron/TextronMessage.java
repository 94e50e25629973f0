package com.alvotro.geosensorsvc.GEOSensor.Textron;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Base of every message exchanged with a Textron gateway: the envelope's type, sequence number, coordinator id and
 * hard id of the node, and a builder for the XML of the message.
 */
public class TextronMessage {
	protected final String type;
	protected final int seq;
	protected final int coordId;
	protected final int hardId;
	protected final DocumentBuilder builder;

	public TextronMessage(String type, int seq, int coordId, int hardId) throws ParserConfigurationException {
		this.type = type;
		this.seq = seq;
		this.coordId = coordId;
		this.hardId = hardId;
		this.builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
	}

	/**
	 * The text of the payload's element of that name, or "" where there is none.
	 */
	protected String getPayloadNode(Element payload, String name) {
		NodeList nodes = payload.getElementsByTagName(name);
		return nodes.getLength() > 0 ? nodes.item(0).getTextContent() : "";
	}
}
