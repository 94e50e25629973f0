/*
 * Carries one track's measurement values as the device's track JSON gives them, through plain
 * getters and setters that do no checks; SpotterDevice reads only azimuth, horizontal angle and
 * radial velocity from it.
 */
package com.alvotro.geosensorsvc.GEOSensor.Spotter;

public class Observation {
	/**
	 * Altitude and vertical angle are held as text, while the other values are Number.
	 */
	private String altitudeAngle;
	/**
	 * Number takes whichever numeric type the parser produces; SpotterDevice calls doubleValue on
	 * it, so a null here throws and ends that poll's batch.
	 */
	private Number azimuthAngle;
	private Number horizontalAngle;
	private Number radialVelocity;
	private Number range;
	private String verticalAngle;

	public String getAltitudeAngle() {
		return altitudeAngle;
	}

	public void setAltitudeAngle(String altitudeAngle) {
		this.altitudeAngle = altitudeAngle;
	}

	public Number getAzimuthAngle() {
		return azimuthAngle;
	}

	public void setAzimuthAngle(Number azimuthAngle) {
		this.azimuthAngle = azimuthAngle;
	}

	public Number getHorizontalAngle() {
		return horizontalAngle;
	}

	public void setHorizontalAngle(Number horizontalAngle) {
		this.horizontalAngle = horizontalAngle;
	}

	public Number getRadialVelocity() {
		return radialVelocity;
	}

	public void setRadialVelocity(Number radialVelocity) {
		this.radialVelocity = radialVelocity;
	}

	public Number getRange() {
		return range;
	}

	public void setRange(Number range) {
		this.range = range;
	}

	public String getVerticalAngle() {
		return verticalAngle;
	}

	public void setVerticalAngle(String verticalAngle) {
		this.verticalAngle = verticalAngle;
	}
}
