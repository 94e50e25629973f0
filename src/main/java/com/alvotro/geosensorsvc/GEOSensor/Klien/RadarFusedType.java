/*
 * JAXB binding for one Radar entry inside Fused, pairing a RadarId with a TrackId, both read in
 * that order.
 */
package com.alvotro.geosensorsvc.GEOSensor.Klien;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RadarFusedType", propOrder = {"radarId", "trackId"})
public class RadarFusedType {
    
    // Primitive ints, so a missing RadarId or TrackId reads back as 0 rather than null.
    @XmlElement(name = "RadarId")
    protected int radarId;
    @XmlElement(name = "TrackId")
    protected int trackId;
    
    public int getRadarId() {
        return radarId;
    }
    
    public void setRadarId(int value) {
        this.radarId = value;
    }
    
    public int getTrackId() {
        return trackId;
    }
    
    public void setTrackId(int value) {
        this.trackId = value;
    }
    
}
