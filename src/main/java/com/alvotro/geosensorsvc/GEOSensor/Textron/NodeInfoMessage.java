/*
 * Parses a node information report into immutable fields after the base class stores type,
 * sequence and ids. SNR, Lat, Lon, SequenceNo and MissionLifeInDays must hold valid numbers, or
 * the constructor throws NumberFormatException. TrainRejection and Channel are optional and
 * default to false and 0 when empty, and text fields are stored as read.
 */
package com.alvotro.geosensorsvc.GEOSensor.Textron;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;

public class NodeInfoMessage extends TextronMessage{
	private final boolean coordinator;
	private final String gatewayHardId;
	private final String routingHubHardId;
	private final String routingSensorHardId;
	private final String nodeIdentity;
	/**
	 * Short ranges from -32768 to 32767, so an SNR or Channel text of 40000 throws rather than
	 * wrapping.
	 */
	private final short snr;
	private final double latitude;
	private final double longitude;
	private final String nodeState;
	private final int sequenceNo;
	private final String version;
	private final int missionLifeInDays;
	private final String detectorType;
	private final String personnelThreshold;
	private final String vehicleThreshold;
	private final String nodeString;
	private final short channel;
	private final boolean trainRejection;
	
	public NodeInfoMessage(String type, int seq, int coordId, int hardId, Element payload) throws ParserConfigurationException {
		super(type, seq, coordId, hardId);
		// parseBoolean gives true only for true in any letter case; yes, 1 or empty text all give
		// false.
		coordinator = Boolean.parseBoolean(this.getPayloadNode(payload, "Coordinator"));
		gatewayHardId = this.getPayloadNode(payload, "GatewayHardId");
		routingHubHardId = this.getPayloadNode(payload, "RoutingHubHardId");
		routingSensorHardId = this.getPayloadNode(payload, "RoutingSensorHardId");
		nodeIdentity = this.getPayloadNode(payload, "NodeIdentity");
		// Unlike Channel below, an empty SNR is not defaulted and throws.
		snr = Short.parseShort(this.getPayloadNode(payload, "SNR"));
		latitude = Double.parseDouble(this.getPayloadNode(payload, "Lat"));
		longitude = Double.parseDouble(this.getPayloadNode(payload, "Lon"));
		nodeState = this.getPayloadNode(payload, "NodeState");
		// SequenceNo is the payload's own element, separate from the seq passed to the base class.
		sequenceNo = Integer.parseInt(this.getPayloadNode(payload, "SequenceNo"));
		version = this.getPayloadNode(payload, "Version");
		// Parsed as an int, so values past 2147483647 throw.
		missionLifeInDays = Integer.parseInt(this.getPayloadNode(payload, "MissionLifeInDays"));
		detectorType = this.getPayloadNode(payload, "DetectorType");
		personnelThreshold = this.getPayloadNode(payload, "PersonnelThreshold");
		vehicleThreshold = this.getPayloadNode(payload, "VehicleThreshold");
		nodeString = this.getPayloadNode(payload, "NodeString");

		// An empty value is mapped to false here before parsing; parseBoolean would also give
		// false for empty text.
		if (!this.getPayloadNode(payload, "TrainRejection").equals("")){
			trainRejection = Boolean.parseBoolean(this.getPayloadNode(payload, "TrainRejection"));
		} else {
			trainRejection = false;
		}		
		// An empty Channel gives 0, but other non-numeric text such as 1a still throws.
		if (!this.getPayloadNode(payload, "Channel").equals("")){
			channel = Short.parseShort(this.getPayloadNode(payload, "Channel"));
		} else {
			channel = 0;
		}	
	}

	public boolean isCoordinator() {
		return coordinator;
	}

	public String getGatewayHardId() {
		return gatewayHardId;
	}

	public String getRoutingHubHardId() {
		return routingHubHardId;
	}

	public String getRoutingSensorHardId() {
		return routingSensorHardId;
	}

	public String getNodeIdentity() {
		return nodeIdentity;
	}

	public short getSnr() {
		return snr;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getNodeState() {
		return nodeState;
	}

	public int getSequenceNo() {
		return sequenceNo;
	}

	public String getVersion() {
		return version;
	}

	public int getMissionLifeInDays() {
		return missionLifeInDays;
	}

	public String getDetectorType() {
		return detectorType;
	}

	public String getPersonnelThreshold() {
		return personnelThreshold;
	}

	public String getVehicleThreshold() {
		return vehicleThreshold;
	}

	public String getNodeString() {
		return nodeString;
	}

	public short getChannel() {
		return channel;
	}

	public boolean isTrainRejection() {
		return trainRejection;
	}
}
