/*
 * Parses a detection report payload into immutable fields after the base class stores type,
 * sequence and ids. Lat, Lon and TimeStamp fall back to defaults when their text is empty. Any
 * other non-numeric text throws NumberFormatException from the constructor.
 */
package com.alvotro.geosensorsvc.GEOSensor.Textron;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;

public class DetectionMessage extends TextronMessage{
	private final String nodeIdentity;
	private final double latitude;
	private final double longitude;
	private final long timestamp;
	private final String targetType;
	private final String signalLevel;
	private final String detectorType;
	private final String nodeString;
	
	public DetectionMessage(String type, int seq, int coordId, int hardId, Element payload) throws ParserConfigurationException {
		super(type, seq, coordId, hardId);
		nodeIdentity = this.getPayloadNode(payload, "NodeIdentity");
		// Empty Lat or Lon text yields 0 rather than a parse error.
		if (!this.getPayloadNode(payload, "Lat").equals("")){
			latitude = Double.parseDouble(this.getPayloadNode(payload, "Lat"));
		} else {
			latitude = 0;
		}		
		if (!this.getPayloadNode(payload, "Lon").equals("")){
			longitude = Double.parseDouble(this.getPayloadNode(payload, "Lon"));
		} else {
			longitude = 0;
		}		
		if (!this.getPayloadNode(payload, "TimeStamp").equals("")){
			// The parsed value is offset by 315964800 seconds, so 1000 becomes 315965800; an empty
			// value uses the current time in epoch seconds.
			timestamp = Long.parseLong(this.getPayloadNode(payload, "TimeStamp")) + 315964800;
		} else {
			timestamp = System.currentTimeMillis()/1000;
		}	
		// targetType is read from the element named ThreadType.
		targetType = this.getPayloadNode(payload, "ThreadType");
		signalLevel = this.getPayloadNode(payload, "SignalLevel");
		detectorType = this.getPayloadNode(payload, "DetectorType");
		nodeString = this.getPayloadNode(payload, "NodeString");
	}

	public String getNodeIdentity() {
		return nodeIdentity;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public String getTargetType() {
		return targetType;
	}

	public String getSignalLevel() {
		return signalLevel;
	}

	public String getDetectorType() {
		return detectorType;
	}

	public String getNodeString() {
		return nodeString;
	}
}
