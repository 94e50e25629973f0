/*
 * Simulates a radar. Every poll marks the device connected and publishes one randomly wandering
 * target as a burst of RadarTarget points around a center taken from the device attributes or the
 * built-in defaults. targetPoller draws a start bearing and distance and then nudges both on each
 * step. The inner LatLonByDistanceRadial turns center, bearing and distance into latitude and
 * longitude. All points of one poll share one target id, and a publish failure marks the device
 * disconnected and stops the burst.
 */
package com.alvotro.geosensorsvc.GEOSensor.Simulator;

import com.alvotro.geosensorsvc.GEOSensor.DeviceFSM;
import com.alvotro.geosensorsvc.GEOSensor.GEOSensor;
import com.alvotro.geosensorsvc.GEOSensorConnector.GEOSensorConnector;
import com.alvotro.geosensorsvc.Types.GEOMessage;
import com.alvotro.geosensorsvc.Types.RadarTarget;

import java.security.SecureRandom;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ScheduledFuture;

import javax.jms.JMSException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimulatedDevice extends GEOSensor {

    private final static org.slf4j.Logger lg = LoggerFactory.getLogger(SimulatedDevice.class);

    private double lat_c = 38.912152068956736; // default center coordinates
    private double lon_c = -77.47015911183281;
    private ScheduledFuture<?> simFuture;

    public SimulatedDevice(String devip, String model, int objid, GEOSensorConnector gcon,
            Map<String, String> attributes) {
        super(devip, model, objid, gcon, attributes);
        // use the configured device coordinates as the center, if present
        if (attributes.containsKey("CAM_GEO_LAT")) {
            // Double.parseDouble throws NumberFormatException for a non-numeric attribute, which
            // aborts construction.
            lat_c = Double.parseDouble(attributes.get("CAM_GEO_LAT"));
        }
        if (attributes.containsKey("CAM_GEO_LONG")) {
            lon_c = Double.parseDouble(attributes.get("CAM_GEO_LONG"));
        }
    }

    @Override
    public boolean targetPoller() {
        // Set before generating any points; a failed publish below switches the state back.
        this.setState(DeviceFSM.CONNECTED);

        LatLonByDistanceRadial llbdr = new LatLonByDistanceRadial();
        llbdr.setLat_c(this.lat_c);
        llbdr.setLon_c(this.lon_c);

        Random rn = new SecureRandom();
        // ranges from 5 to 15
        int minN = 5;
        int maxN = 15;
        // Each range count is max − min + 1, so nextInt(range) + min covers both ends inclusively;
        // e.g. nextInt(11) + 5 yields 5 to 15.
        int rangeN = maxN - minN + 1;
        // ranges from 250 to 750
        int minD = 250;
        int maxD = 750;
        int rangeD = maxD - minD + 1;
        // ranges from -15 to 15
        int minDsmall = -15;
        int maxDsmall = 15;
        int rangeDsmall = maxDsmall - minDsmall + 1;
        // ranges from -70 to 70
        int minR = -70;
        int maxR = 70;
        int rangeR = maxR - minR + 1;
        // ranges from 1 to 3
        int minRsmall = 1;
        int maxRsmall = 3;
        int rangeRsmall = maxRsmall - minRsmall + 1;
        double revertDir = 1.0;
        double revertDirSign = -1.0;

        int randomN = rn.nextInt(rangeN) + minN;            // loop runs randomN + 1 times
        int randomR = rn.nextInt(rangeR) + minR;            // starting radial, in degrees
        int randomD = rn.nextInt(rangeD) + minD;            // starting distance, in meters
        // Id of the form objid..0.seconds, e.g. objid 7 at epoch second 1700000000 gives
        // 7..0.1700000000. It stays fixed for the whole burst.
        String tId = String.format("%d..%d.%d",objid, 0,System.currentTimeMillis() / 1000);
        double tmpR = randomR;
        double tmpD = randomD;
        // revertDir starts at 1 and is multiplied by -1 only here, so it is always -1, and every
        // step lowers the bearing by 1 to 3 degrees.
        revertDir = revertDir * revertDirSign;
        for (int i = 0; i <= randomN; i++) {
            int randomRsmall = rn.nextInt(rangeRsmall) + minRsmall;
            int randomDsmall = rn.nextInt(rangeDsmall) + minDsmall;
            // Each step starts from the previous point: bearing 10 and distance 500 with draws 2
            // and -5 give bearing 8 and distance 495.
            tmpR += randomRsmall * revertDir;      // go left or right
            llbdr.setRadial(tmpR);
            tmpD += randomDsmall;                  // approaches or departs to radar antenna
            llbdr.setDistance(tmpD);
            llbdr.Calculate();

            // The time argument is in epoch seconds; only position and id vary between points, and
            // the remaining numeric fields are passed as 0.
            GEOMessage rtgt = new RadarTarget(objid, System.currentTimeMillis() / 1000L, tId,llbdr.getLat(), llbdr.getLon(), 0, 0, 0, 0, 0, 0);
            try {
                this.gcon.publish(rtgt);
            } catch (JMSException jmss) {
                // The rest of the burst is dropped, and false is returned after marking the device
                // disconnected.
                lg.error("Error publishing track [{}]: ", objid, jmss);
                setState(DeviceFSM.DISCONNECTED);
                return false;
            }
        }
        return true;
    }


    /**
     * Computes the point reached from a center by travelling a distance along a bearing on a
     * sphere. Set the center, radial and distance, then call Calculate() before reading lat and
     * lon, which hold 0 until then.
     */
    protected class LatLonByDistanceRadial {

        private double lat_c = 0; // center coordinates
        private double lon_c = 0;
        private double distance = 1; // meters
        private double radial = 1; // degrees
        private double lat;
        private double lon;

        LatLonByDistanceRadial() {
        }

        public void Calculate() {
            // Convert to Radians
            double lat_rad = lat_c * Math.PI / 180; // lat: from degrees to
                                                    // radians
            double lon_rad = lon_c * Math.PI / 180; // lon: from degrees to
                                                    // radians
            double distance_rad = distance * Math.PI / 20001600;
            // distance_rad maps meters to an angle with 20001600 m equal to π radians, so 500 m
            // gives about 7.85e-5 rad; the radial is converted from degrees like the center.
            double radial_rad = radial * Math.PI / 180;

            // Calculate

            double lat2_rad = Math.asin(Math.sin(lat_rad) * Math.cos(distance_rad)
                    + Math.cos(lat_rad) * Math.sin(distance_rad)
                    * Math.cos(radial_rad));
            // This is a great-circle forward step in which radial 0 heads due north and 90 heads
            // east. The longitude term uses lat2_rad, so the latitude line above must run first.
            double lon2_rad = lon_rad
                    + Math.atan2(
                            Math.sin(radial_rad) * Math.sin(distance_rad)
                                    * Math.cos(lat_rad),
                            Math.cos(distance_rad)
                                    - Math.sin(lat_rad) * Math.sin(lat2_rad));

            // Convert back to degrees
            lat = lat2_rad * 180 / Math.PI;
            lon = lon2_rad * 180 / Math.PI;
        }

        public double getLat_c() {
            return lat_c;
        }

        public void setLat_c(double lat_c) {
            this.lat_c = lat_c;
        }

        public double getLon_c() {
            return lon_c;
        }

        public void setLon_c(double lon_c) {
            this.lon_c = lon_c;
        }

        public double getDistance() {
            return distance;
        }

        public void setDistance(double distance) {
            this.distance = distance;
        }

        public double getRadial() {
            return radial;
        }

        public void setRadial(double radial) {
            this.radial = radial;
        }

        public double getLat() {
            return lat;
        }

        public void setLat(double lat) {
            this.lat = lat;
        }

        public double getLon() {
            return lon;
        }

        public void setLon(double lon) {
            this.lon = lon;
        }
    }
}
