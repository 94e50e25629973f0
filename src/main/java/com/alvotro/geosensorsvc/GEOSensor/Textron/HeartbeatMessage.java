/*
 * A heartbeat message with only the base header: the fixed type Heartbeat plus the given sequence
 * and ids.
 */
package com.alvotro.geosensorsvc.GEOSensor.Textron;

import javax.xml.parsers.ParserConfigurationException;

public class HeartbeatMessage extends TextronMessage{
	public HeartbeatMessage(int seq, int coordId, int hardId) throws ParserConfigurationException {
		super("Heartbeat", seq, coordId, hardId);
	}
}
