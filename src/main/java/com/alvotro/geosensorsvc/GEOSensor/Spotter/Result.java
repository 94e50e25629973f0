/*
 * Holds one track entry from the device: its id, timestamp and model, plus the nested geolocation,
 * observation and stats objects.
 */
package com.alvotro.geosensorsvc.GEOSensor.Spotter;

public class Result {
	private Geolocation geolocation;
	/**
	 * The id keys SpotterDevice's first/last-seen map and starts the published target id.
	 */
	private int id;
	private Observation observation;
	private Stats stats;
	private long timestamp;
	private String model;

	public Geolocation getGeolocation() {
		return geolocation;
	}

	public void setGeolocation(Geolocation geolocation) {
		this.geolocation = geolocation;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public Observation getObservation() {
		return observation;
	}

	public void setObservation(Observation observation) {
		this.observation = observation;
	}

	public Stats getStats() {
		return stats;
	} 

	public void setStats(Stats stats) {
		this.stats = stats;
	}

	public long getTimestamp() {
		return timestamp;
	}

	/**
	 * Accepts any Number and keeps it as a long by truncation, so 12.9 is stored as 12; a null
	 * throws.
	 */
	public void setTimestamp(Number timestamp) {
		this.timestamp = timestamp.longValue();
	}

	public String getModel() {
		return model;
	} 

	public void setModel(String model) {
		this.model = model;
	}
}
