/*
 * Parses a GPS status report, keeping the payload's Status text in gpsOperationStatus after the
 * base class stores type, sequence and ids.
 */
package com.alvotro.geosensorsvc.GEOSensor.Textron;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;

public class GpsStatusMessage extends TextronMessage{
	private final String gpsOperationStatus;

	public GpsStatusMessage(String type, int seq, int coordId, int hardId, Element payload) throws ParserConfigurationException {
		super(type, seq, coordId, hardId);
		gpsOperationStatus = this.getPayloadNode(payload, "Status");
	}
}
