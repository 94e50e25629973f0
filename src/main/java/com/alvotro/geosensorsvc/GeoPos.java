package com.alvotro.geosensorsvc;

/**
 * A geographic position: latitude and longitude in degrees, altitude, and the north offset of a camera in degrees.
 */
public class GeoPos {
    // Mean radius of the earth, in kilometres.
    private static final double EARTH_RADIUS = 6371.0;

    public final double lat;
    public final double lon;
    public final double alt;
    public final double north_offset;

    public GeoPos(double lat, double lon, double alt, double northOffset) {
        this.lat = lat;
        this.lon = lon;
        this.alt = alt;
        this.north_offset = northOffset;
    }

    /**
     * Great-circle (haversine) distance to another position, in kilometres.
     */
    public double distance(GeoPos other) {
        double dLat = Math.toRadians(other.lat - lat);
        double dLon = Math.toRadians(other.lon - lon);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(other.lat)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(a));
    }
}
