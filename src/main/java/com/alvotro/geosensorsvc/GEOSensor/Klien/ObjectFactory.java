/*
 * JAXB registry that creates empty instances of the five bound Klien types; the package-based
 * context in KlienDevice finds the classes through it.
 */
package com.alvotro.geosensorsvc.GEOSensor.Klien;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    
    /**
     * JAXB instantiates the registry through this no-arg constructor.
     */
    public ObjectFactory() {
    }
    
    public FusedType createFusedType() {
        return new FusedType();
    }
    
    public RadarTrack createRadarTrack() {
        return new RadarTrack();
    }
    
    public TrackReport createTrackReport() {
        return new TrackReport();
    }
    
    public LatLonType createLatLonType() {
        return new LatLonType();
    }
    
    public RadarFusedType createRadarFusedType() {
        return new RadarFusedType();
    }

}
