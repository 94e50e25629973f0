package com.alvotro.geosensorsvc.GEOSensor.Textron;

import java.io.StringWriter;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A message sent to the gateway. Every message, sent or received, travels on one line in the envelope
 * {@code <Message Type=".." Seq=".." CoordId=".." HardId=".."><Payload>...</Payload></Message>}.
 */
public abstract class TextronRequestMessage extends TextronMessage {

	public TextronRequestMessage(String type, int seq, int coordId, int hardId) throws ParserConfigurationException {
		super(type, seq, coordId, hardId);
	}

	public abstract String createMessage() throws ParserConfigurationException, TransformerException;

	/**
	 * Wraps the payload in the envelope and returns the message as XML text.
	 */
	protected String createMessage(Element payload) throws TransformerException {
		Document doc = builder.newDocument();
		Element message = doc.createElement("Message");
		message.setAttribute("Type", type);
		message.setAttribute("Seq", String.valueOf(seq));
		message.setAttribute("CoordId", String.valueOf(coordId));
		message.setAttribute("HardId", String.valueOf(hardId));
		message.appendChild(doc.importNode(payload, true));
		doc.appendChild(message);

		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		StringWriter writer = new StringWriter();
		transformer.transform(new DOMSource(doc), new StreamResult(writer));
		return writer.toString();
	}
}
