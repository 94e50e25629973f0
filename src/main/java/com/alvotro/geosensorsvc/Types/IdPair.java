package com.alvotro.geosensorsvc.Types;

/**
 * Maintains a record of when a target first entered the FOV of a certain GEO
 * Sensor and when it was last seen by that sensor.
 */
public class IdPair {
    private long firstSeen;
    private long lastSeen;

    /**
     * Creates a new IdPair with both entry and exit times set to the specified
     * time
     *
     * @param time
     */
    public IdPair(long time) {
        firstSeen = time;
        lastSeen = time;
    }

    public long getFirstSeen() {
        return firstSeen;
    }

    public long getLastSeen() {
        return lastSeen;
    }

    public void setLastSeen(long time) {
        this.lastSeen = time;
    }

}
