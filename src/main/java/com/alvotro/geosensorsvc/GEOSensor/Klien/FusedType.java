/*
 * JAXB binding for a Fused element: zero or more Radar entries mapped to RadarFusedType plus an
 * optional MMSI number, which the unmarshaller writes straight into the fields.
 */
package com.alvotro.geosensorsvc.GEOSensor.Klien;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FusedType", propOrder = {"radar", "mmsi"})
public class FusedType {
    
    @XmlElement(name = "Radar")
    protected List<RadarFusedType> radar;
    // Boxed, so a report without MMSI leaves null here rather than 0.
    @XmlElement(name = "MMSI")
    protected Integer mmsi;
    
    // Creates the list on first use so callers never get null; with no setter, entries go into
    // this live list.
    public List<RadarFusedType> getRadar() {
        if (radar == null) {
            radar = new ArrayList<>();
        }
        return this.radar;
    }    
    
    public Integer getMMSI() {
        return mmsi;
    }
    
    public void setMMSI(Integer value) {
        this.mmsi = value;
    }
    
}
