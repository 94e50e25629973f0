/*
 * Bean for the geolocation part of a Spotter track result, as in the test JSON: altitude, heading,
 * latitude, longitude and speed. Each is a Number, so integers and decimals both fit, and a field
 * never set stays null, so readers must check before unboxing.
 */
package com.alvotro.geosensorsvc.GEOSensor.Spotter;

public class Geolocation {
	private Number altitude;
	private Number heading;
	private Number latitude;
	private Number longitude;
	private Number speed;

	public Number getAltitude() {
		return altitude;
	}

	public void setAltitude(Number altitude) {
		this.altitude = altitude;
	}

	public Number getHeading() {
		return heading;
	}

	public void setHeading(Number heading) {
		this.heading = heading;
	}

	public Number getLatitude() {
		return latitude;
	}

	public void setLatitude(Number latitude) {
		this.latitude = latitude;
	}

	public Number getLongitude() {
		return longitude;
	}

	public void setLongitude(Number longitude) {
		this.longitude = longitude;
	}

	public Number getSpeed() {
		return speed;
	}

	public void setSpeed(Number speed) {
		this.speed = speed;
	}
}
