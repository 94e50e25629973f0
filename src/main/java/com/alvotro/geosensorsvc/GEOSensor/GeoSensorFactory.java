/*
 * Maps a sensor's HW_MODEL attribute to the matching GEOSensor subclass and builds it from the IP
 * and the full parameter map. The service starts polling only when a non-null sensor comes back,
 * so an unknown model just logs a warning and yields null.
 */
package com.alvotro.geosensorsvc.GEOSensor;

import com.alvotro.geosensorsvc.GEOSensor.Boomerang.BoomerangDevice;
import com.alvotro.geosensorsvc.GEOSensor.Klien.KlienDevice;
import com.alvotro.geosensorsvc.GEOSensor.Simulator.SimulatedDevice;
import com.alvotro.geosensorsvc.GEOSensor.Spotter.SpotterDevice;
import com.alvotro.geosensorsvc.GEOSensor.Textron.TextronDevice;
import com.alvotro.geosensorsvc.GEOSensorConnector.GEOSensorConnector;
import com.alvotro.geosensorsvc.GeoSensorServiceImpl;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Factory of Sensors. This is the place to add new sensor managers!
 */
public class GeoSensorFactory {
    /**
     * The logger is registered under the service class, so these messages appear under that
     * logger's name rather than the factory's.
     */
    private final static Logger log = LoggerFactory.getLogger(GeoSensorServiceImpl.class);

    public static GEOSensor build(int obj, Map<String, String> params, GEOSensorConnector geoSensorConnector) {
        GEOSensor sensorDevice = null;
        // If the IP entry is missing, null is passed to the device constructor.
        String ip = params.get("IP");
        String model = params.get("HW_MODEL");

        // Model names are matched exactly, with case. The model must not be null, or equals throws
        // a NullPointerException; the service checks for a null model before it calls build.
        if (model.equals("SpotterRF")) {
            log.info("Found SpotterRF sensor");
            sensorDevice = new SpotterDevice(ip, obj, geoSensorConnector, params);
        } else if (model.equals("SIMULATED")) {
            log.info("Found SIMULATED sensor");
            sensorDevice = new SimulatedDevice(ip, "Sim", obj, geoSensorConnector, params);
        } else if (model.equals("KLIEN")) {
            log.info("Found Klien Radar sensor");
            sensorDevice = new KlienDevice(ip, obj, geoSensorConnector, params);
        } else if (model.equals("Boomerang")) {
            log.info("Found Boomerang sensor");
            sensorDevice = new BoomerangDevice(ip, obj, geoSensorConnector, params);
        } else if (model.equals("Textron")) {
            log.info("Found Textron sensor");
            sensorDevice = new TextronDevice(ip, obj, geoSensorConnector, params);
        } else {
            log.warn("Sensor of type [{}] does not match any known type", model);
        }
        return sensorDevice;
    }
}
