/*
 * Service-level tests with SIMULATED sensors: discovery and the pace of simulated targets;
 * refusing objects that lack HW_MODEL, are switched off, name an unknown model or carry an empty
 * TIMEOUT, while later ones are still taken; restarting a sensor whose attributes change and
 * stopping a deleted one; and a shutdown that disconnects every device before closing the
 * service's JMS client.
 */
package com.alvotro.geosensorsvc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvotro.geosensorsvc.GEOSensor.DeviceFSM;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class GeoSensorServiceTest extends ServiceHarness {

    private void simulated(int obj, String lat, String lon) throws Exception {
        object(obj, "S", "HW_MODEL", "SIMULATED", "ARCHSTATE", "on", "CAM_GEO_LAT", lat, "CAM_GEO_LONG", lon);
    }

    /**
     * True only for radar targets within 0.02 degrees of the point in both latitude and longitude.
     */
    private static boolean near(String target, double lat, double lon) {
        return target.contains("gisTrgtRadar") && Math.abs(Double.parseDouble(attr(target, "lat")) - lat) < 0.02
                && Math.abs(Double.parseDouble(attr(target, "lon")) - lon) < 0.02;
    }

    @Test
    void simulatedSensorIsDiscoveredAndPublishesAroundItsCentrePollingEveryPollint() throws Exception {
        simulated(1, "10.0", "20.0");
        start();

        until(web.printed, "\"objid\":\"1\",\"msg\":\"Sensor connected\"");
        until(map.printed, target -> near(target, 10.0, 20.0), "a target near 10,20");
        // a burst is at most 16 targets, and one comes every POLLINT (2 s)
        Thread.sleep(3000);
        List<String> targets = new ArrayList<>();
        map.printed.drainTo(targets);
        // At most two polls fit in 3 s, 32 targets, so 50 leaves room for what was queued before
        // the sleep.
        assertTrue(targets.size() < 50, targets.size() + " targets in 3 s");
    }

    @Test
    void sensorWithoutModelSwitchedOffOfUnknownModelOrWithABadAttributeIsNotStartedAndLaterOnesAre() throws Exception {
        object(1, "S", "ARCHSTATE", "on");
        object(2, "S", "HW_MODEL", "SIMULATED", "ARCHSTATE", "off");
        object(3, "S", "HW_MODEL", "RADAR-9", "ARCHSTATE", "on");
        simulated(4, "10.0", "20.0");
        object(5, "S", "HW_MODEL", "SIMULATED", "ARCHSTATE", "on", "TIMEOUT", "");
        start();

        List<String> events = until(web.printed, "\"objid\":\"4\",\"msg\":\"Sensor connected\"");
        Thread.sleep(5000);
        // After 5 s object 4 is the only one in the devices map, so objects 1, 2, 3 and 5 were not
        // started.
        assertEquals(Set.of(4), container.service.devices.keySet());
        web.printed.drainTo(events);
        assertTrue(events.stream().allMatch(e -> e.contains("\"objid\":\"4\"")), events.toString());

        // An object added after start is still discovered.
        simulated(6, "10.0", "20.0");
        until(web.printed, "\"objid\":\"6\",\"msg\":\"Sensor connected\"");
    }

    @Test
    void changedSensorIsStoppedAndStartedAgainWithItsNewAttributesAndADeletedOneIsStopped() throws Exception {
        simulated(1, "10.0", "20.0");
        start();
        until(web.printed, "Sensor connected");

        // Changing the latitude and moving stime a second ahead marks object 1 as changed; the
        // service must disconnect it and connect it again around the new latitude.
        sql("UPDATE _obj_attr SET val = '-30.0' WHERE obj = 1 AND attr = 'CAM_GEO_LAT'");
        sql("UPDATE _objs SET stime = now() + interval '1 second' WHERE obj = 1");
        until(web.printed, "Sensor disconnected");
        until(web.printed, "Sensor connected");
        until(map.printed, target -> near(target, -30.0, 20.0), "a target near -30,20");

        // The deleted flag stops the device, which must no longer run 500 ms after it disconnects.
        sql("UPDATE _objs SET deleted = 1 WHERE obj = 1");
        until(web.printed, "Sensor disconnected");
        Thread.sleep(500);
        assertFalse(running(1));
    }

    @Test
    void shutdownStopsEveryDeviceThenClosesTheJmsConnection() throws Exception {
        simulated(1, "10.0", "20.0");
        simulated(2, "11.0", "21.0");
        start();
        until(web.printed, "\"objid\":\"1\",\"msg\":\"Sensor connected\"");
        until(web.printed, "\"objid\":\"2\",\"msg\":\"Sensor connected\"");
        // One client is the service, the other the map listener, which is still connected after
        // stop.
        assertEquals(2, container.broker.getBroker().getClients().length);

        container.stop();
        List<String> events = new ArrayList<>();
        web.printed.drainTo(events);
        for (GeoSensorServiceImpl.ActiveDevice device : container.service.devices.values()) {
            assertEquals(DeviceFSM.DISCONNECTED, device.getState());
        }
        // The test requires both disconnects to be printed by the time stop returns.
        assertTrue(events.stream().filter(e -> e.contains("Sensor disconnected")).count() == 2, events.toString());
        Thread.sleep(500);
        // the map's connection is left
        assertEquals(1, container.broker.getBroker().getClients().length);
        map.close();
        map = null;
        container.broker.stop();
        container = null;
    }
}
