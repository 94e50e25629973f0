/*
 * Checks how Boomerang azimuth reports become PTZ commands to cameras: the pan is turned by the
 * camera's north offset, the nearest associated camera within five kilometres is cued, and a
 * camera without geo attributes or a sensor without ASSOCIATE does not stop a cue.
 */
package com.alvotro.geosensorsvc.GEOSensorConnector;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvotro.geosensorsvc.ServiceHarness;

import java.util.List;

import org.junit.jupiter.api.Test;

class GEOSensorConnectorTest extends ServiceHarness {
    private void boomerang(int obj, String associate) throws Exception {
        object(obj, "S", "HW_MODEL", "Boomerang", "ARCHSTATE", "on", "IP", "127.0.0.1", "PORT", "12400",
                "ASSOCIATE", associate);
    }

    private void camera(int obj, String lat, String lon, String northOffset) throws Exception {
        object(obj, "C", "CAM_GEO_LAT", lat, "CAM_GEO_LONG", lon, "CAM_GEO_NORTH_OFFSET", northOffset,
                "POSITIONCTL", "PTZ");
    }

    @Test
    void azimuthCuesTheAssociatedCameraTurnedByItsNorthOffset() throws Exception {
        device(12400, "^SI:1;A1:100;E1:10$");
        boomerang(5, "20");
        camera(20, "10.0", "20.0", "200");
        boomerang(6, "21");
        object(21, "C");
        start();

        // 100 + 200 = 300, sent as -60; camera 21 has no offset and pans to 100.
        await(web.printed, "data=<PTZ_Command>do.ptz?dev=20&mode=abs&pt=-60,10&priority=1</PTZ_Command>");
        await(web.printed, "data=<PTZ_Command>do.ptz?dev=21&mode=abs&pt=100,10&priority=1</PTZ_Command>");
    }

    @Test
    void nearestAssociatedCameraWithinFiveKilometresIsCued() throws Exception {
        device(12400, "^SI:1;A1:50;E1:0;LT:10.019;LN:20.0$",
                "^SI:2;A1:60;E1:0;LT:10.3;LN:20.0$",
                "^SI:3;A1:70;E1:0;LT:10.09;LN:20.0$");
        // The list parses with and without spaces after commas.
        boomerang(5, "20, 21,22");
        camera(20, "10.0", "20.0", "0");
        camera(21, "10.02", "20.0", "0");
        camera(22, "10.1", "20.0", "0");
        start();

        // A degree of latitude is about 111 km, so SI 1 at 10.019 is nearest camera 21 (about 0.1
        // km), SI 3 at 10.09 is nearest camera 22 (about 1.1 km), and SI 2 at 10.3 is about 22 km
        // from camera 22 and cues none.
        List<String> requests = until(web.printed, "dev=22&mode=abs&pt=70,0&");
        assertTrue(requests.stream().anyMatch(r -> r.contains("dev=21&mode=abs&pt=50,0&")), requests.toString());
        assertTrue(requests.stream().noneMatch(r -> r.contains("pt=60,")), requests.toString());
    }

    @Test
    void sensorWithACameraLackingGeoOrWithoutAssociationsStillCuesTheNearestCamera() throws Exception {
        device(12400, "^SI:1;A1:50;E1:0;LT:10.019;LN:20.0$");
        device(12401, "^SI:2;A1:80;E1:0;LT:10.021;LN:20.0$");
        boomerang(5, "21, 23");
        object(6, "S", "HW_MODEL", "Boomerang", "ARCHSTATE", "on", "IP", "127.0.0.1", "PORT", "12401");
        camera(21, "10.02", "20.0", "0");
        object(23, "C");
        start();

        await(web.printed, "dev=21&mode=abs&pt=50,0&");
        await(web.printed, "dev=21&mode=abs&pt=80,0&");
    }
}
