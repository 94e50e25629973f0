/*
 * Contract for a state's entry action, run with the connector and the device on each transition.
 */
package com.alvotro.geosensorsvc.GEOSensor;

import com.alvotro.geosensorsvc.GEOSensorConnector.GEOSensorConnector;

/**
 * Interface for Device States
 */
public interface DeviceState {
    void enter(GEOSensorConnector gcon, GEOSensor device);
}
