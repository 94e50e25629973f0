/*
 * Registry JAXB reads to create empty Event, Point and Detail objects for this package.
 */
package com.alvotro.geosensorsvc.GEOSensor.COTDeviceTypes.Event;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {


	public Event createEvent() {
		return new Event();
	}

	public Point createPoint() {
		return new Point();
	}

	public Detail createDetail() {
		return new Detail();
	}

}
