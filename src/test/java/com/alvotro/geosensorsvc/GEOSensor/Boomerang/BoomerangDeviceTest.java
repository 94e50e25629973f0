/*
 * End-to-end tests of a Boomerang sensor fed ^...$ lines by a DeviceServer: how the lines become
 * web events and map targets, reconnecting after the server closes, retrying a connect that cannot
 * complete, and stopping one device while the service keeps running.
 */
package com.alvotro.geosensorsvc.GEOSensor.Boomerang;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvotro.geosensorsvc.ServiceHarness;

import java.net.ServerSocket;
import java.net.Socket;
import java.time.LocalDateTime;
import java.time.Year;
import java.time.ZoneId;
import java.util.List;

import org.junit.jupiter.api.Test;

import standin.DeviceServer;

class BoomerangDeviceTest extends ServiceHarness {
    private DeviceServer detector;

    /**
     * Serves the given lines on port 12400 and registers object 5 as a Boomerang pointed at them.
     */
    private void boomerang(String... messages) throws Exception {
        detector = device(12400, messages);
        object(5, "S", "HW_MODEL", "Boomerang", "ARCHSTATE", "on", "IP", "127.0.0.1", "PORT", "12400");
    }

    @Test
    void messagesGiveTargetsAndEvents() throws Exception {
        // The first line is a full shot and the second an error code; the third, for SI 8, carries
        // EC:0, XT:NaN and a DT with no value, and no event for [8] may appear.
        boomerang("^SI:7;DT:1;SN:42;XT:38.9135;XN:-77.4712;XA:95;YD:1;DS:3600.25$",
                "^SI:7;EC:3$",
                "^SI:8;EC:0;XT:NaN;XN:-77.4;DT$");
        start();

        String shot = await(web.printed, "Shot Detection [7] - Type: 1");
        // DS:3600.25 is read as seconds into the current year: 3600 s after the year's start in
        // local time is 01:00, and the fraction is dropped.
        long expected = LocalDateTime.of(Year.now().getValue(), 1, 1, 1, 0).atZone(ZoneId.systemDefault())
                .toEpochSecond();
        assertEquals(String.valueOf(expected), attr(shot, "utc_when"));
        String error = await(web.printed, "Error Code 7 - EC: 3");
        assertEquals("0", attr(error, "eventtype"));
        assertEquals("1", attr(error, "priority"));
        List<String> rest = until(web.printed, "Sensor disconnected");
        assertTrue(rest.stream().noneMatch(e -> e.contains("[8]")), rest.toString());

        assertTrue(await(map.printed, "gisTrgtRadar").startsWith("<message type='gisTrgtRadar' time='0' id='7142' lat='38.913500'"
                + " lon='-77.471200' alt='95.000000' objid='5' "));
        // Only one map message: the error line and the SI 8 line publish no target.
        assertEquals(0, map.printed.size(), map.printed.toString());
    }

    @Test
    void deviceConnectsAgainAfterTheDetectorClosesTheConnection() throws Exception {
        boomerang("^SI:7;DT:1$");
        start();

        await(detector.printed, "client connected");
        await(web.printed, "Shot Detection [7] - Type: 1");
        await(detector.printed, "client closed");
        await(detector.printed, "client connected");
        await(web.printed, "Shot Detection [7] - Type: 1");
    }

    @Test
    void connectionThatTimesOutEndsDisconnectedAndIsTriedAgain() throws Exception {
        // a detector that takes no more connections: its queue is full and it accepts none
        try (ServerSocket full = new ServerSocket(12402, 1);
             Socket first = new Socket("127.0.0.1", 12402); Socket second = new Socket("127.0.0.1", 12402)) {
            object(5, "S", "HW_MODEL", "Boomerang", "ARCHSTATE", "on", "IP", "127.0.0.1", "PORT", "12402",
                    "TIMEOUT", "1");
            start();

            await(web.printed, "Sensor connecting");
            await(web.printed, "Sensor disconnected");
            await(web.printed, "Sensor connecting");
        }
    }

    @Test
    void cancelledDeviceLeavesTheServiceRunning() throws Exception {
        boomerang("^SI:7;DT:1$");
        object(1, "S", "HW_MODEL", "SIMULATED", "ARCHSTATE", "on");
        start();
        await(web.printed, "Shot Detection [7]");

        // Switching ARCHSTATE off and moving stime a second ahead marks object 5 as changed; the
        // loop then waits up to 20 s, 200 × 100 ms, for it to stop.
        sql("UPDATE _obj_attr SET val = 'off' WHERE obj = 5 AND attr = 'ARCHSTATE'");
        sql("UPDATE _objs SET stime = now() + interval '1 second' WHERE obj = 5");
        for (int i = 0; i < 200 && running(5); i++) {
            Thread.sleep(100);
        }
        assertFalse(running(5));

        detector.printed.clear();
        map.printed.clear();
        await(map.printed, "objid='1'");
        object(2, "S", "HW_MODEL", "SIMULATED", "ARCHSTATE", "on");
        await(map.printed, "objid='2'");
        // Object 1 keeps publishing, a new object 2 is still picked up, and the detector saw no
        // new connection after object 5 stopped.
        assertFalse(detector.printed.contains("client connected"), detector.printed.toString());
    }
}
