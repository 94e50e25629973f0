/*
 * Builds an Acknowledge reply to a received message, copying that message's sequence, coordinator
 * and hardware ids. Its createMessage puts the received type on an empty Payload as ReferenceType
 * before the base class serializes it.
 */
package com.alvotro.geosensorsvc.GEOSensor.Textron;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class AcknowledgeMessage extends TextronRequestMessage{
	
    private static final Logger lg = LoggerFactory.getLogger(AcknowledgeMessage.class);
	private final String referenceType;
	
	public AcknowledgeMessage(TextronMessage msg) throws ParserConfigurationException {
		super("Acknowledge", msg.seq, msg.coordId, msg.hardId);
		this.referenceType = msg.type;
	}
	
	@Override
	public String createMessage() throws ParserConfigurationException, TransformerException {
        lg.debug("Creating ack msg");
        // A new document is made on each call, so repeated calls do not share payload nodes.
        Document doc = builder.newDocument();
        Element payload = doc.createElement("Payload");
        payload.setAttribute("ReferenceType", referenceType);
		return super.createMessage(payload);
	}
	
}
