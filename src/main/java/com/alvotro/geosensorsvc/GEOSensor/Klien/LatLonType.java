/*
 * JAXB binding for a LatLon position, used by a track's LatLon and by the report's RadarLocation.
 */
package com.alvotro.geosensorsvc.GEOSensor.Klien;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LatLonType", propOrder = {"lat", "lon"})
public class LatLonType {

    @XmlElement(name = "Lat")
    protected double lat;
    @XmlElement(name = "Lon")
    protected double lon;

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

}
