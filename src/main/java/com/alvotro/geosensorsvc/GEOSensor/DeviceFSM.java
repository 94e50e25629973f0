/*
 * Defines the three connection states of a sensor. Entering a state logs the device id and
 * publishes a StratusEvent, with the current time and a fixed message, through the connector.
 * GEOSensor.setState calls enter only when the state actually changes, so each event marks one
 * transition.
 */
package com.alvotro.geosensorsvc.GEOSensor;

import com.alvotro.geosensorsvc.GEOSensorConnector.GEOSensorConnector;
import com.alvotro.geosensorsvc.Types.StratusEvent;

import java.sql.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This define the states of the devices.
 */
public enum DeviceFSM implements DeviceState {
    DISCONNECTED {
        public void enter(GEOSensorConnector gcon, GEOSensor device) {
            lg.info("Device [{}] disconnected", device.getObjid());
            // The event time comes from the wall clock at the moment the state is entered, not
            // from any reading the device reported.
            StratusEvent e = new StratusEvent(device, new Date(System.currentTimeMillis()),
                    "Sensor disconnected");
            gcon.createEvent(e);
        }
    },
    CONNECTING {
        public void enter(GEOSensorConnector gcon, GEOSensor device) {
            lg.info("Device [{}] connecting", device.getObjid());
            StratusEvent e = new StratusEvent(device, new Date(System.currentTimeMillis()),
                    "Sensor connecting");
            gcon.createEvent(e);
        }
    },
    CONNECTED {
        public void enter(GEOSensorConnector gcon, GEOSensor device) {
            lg.info("Device [{}] connected", device.getObjid());
            StratusEvent e = new StratusEvent(device, new Date(System.currentTimeMillis()),
                    "Sensor connected");
            gcon.createEvent(e);
        }
    };

    private static final Logger lg = LoggerFactory.getLogger(DeviceFSM.class);
}
