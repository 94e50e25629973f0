/*
 * Holds a track's rcs value; SpotterDevice does not read it.
 */
package com.alvotro.geosensorsvc.GEOSensor.Spotter;

public class Stats {
	private Number rcs;

	public Number getRcs() {
		return rcs;
	}

	public void setRcs(Number rcs) {
		this.rcs = rcs;
	}
}
