/*
 * Builds a network topology request whose payload is an empty Payload element.
 */
package com.alvotro.geosensorsvc.GEOSensor.Textron;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class NetworkTopologyRequestMessage extends TextronRequestMessage {
	private static final String type = "NetworkTopologyRequest";
	
	public NetworkTopologyRequestMessage(int seq) throws ParserConfigurationException {
		// Sends the next sequence number, so 41 becomes 42, with coordinator and hardware ids both
		// 0.
		super(type, seq+1, 0, 0);
	}
	
	@Override
	public String createMessage() throws ParserConfigurationException, TransformerException {
        Document doc = builder.newDocument();
        Element payload = doc.createElement("Payload");
		return super.createMessage(payload);
	}
}
