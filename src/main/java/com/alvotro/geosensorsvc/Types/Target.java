package com.alvotro.geosensorsvc.Types;

/**
 * A superclass for targets published to the map: the fields common to every kind of target. Each subclass adds its
 * own fields and writes them all into its TextMessage.
 */
public abstract class Target extends GEOMessage {

    protected final String messageType;
    protected final int objid;
    protected final long time;
    protected final String id;
    protected final double lat;
    protected final double lon;
    protected final double alt;

    public Target(String messageType, int objid, long time, String id, double lat, double lon, double alt) {
        this.messageType = messageType;
        this.objid = objid;
        this.time = time;
        this.id = id;
        this.lat = lat;
        this.lon = lon;
        this.alt = alt;
    }

    public String getId() {
        return id;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }
}
