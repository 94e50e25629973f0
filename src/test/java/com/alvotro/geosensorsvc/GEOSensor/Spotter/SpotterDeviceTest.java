/*
 * Tests a SpotterRF sensor reading tracks.json and fov.json under /spotter on the harness web
 * server. Each result becomes a gisTrgtRadar target with id resultId-objid-timestamp and the fov
 * text a gisTrgtRadarFov message. Each tracks request asks since a later time, a KML fov stays
 * intact in its attribute, and a repeated result keeps its id until a much later timestamp.
 */
package com.alvotro.geosensorsvc.GEOSensor.Spotter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvotro.geosensorsvc.ServiceHarness;

import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.xml.sax.InputSource;

class SpotterDeviceTest extends ServiceHarness {

    @BeforeEach
    void spotter() throws Exception {
        object(3, "S", "HW_MODEL", "SpotterRF", "ARCHSTATE", "on", "IP", "127.0.0.1/spotter");
        // Every test gets this fov file unless it serves its own.
        serve("spotter/fov.json", Files.readString(Paths.get("stubs/data/spotter/fov.json")));
    }

    /**
     * One-result tracks document; only id and timestamp vary, so tests can follow one result's id.
     */
    private static String track(int id, long timestamp) {
        return "{\"result\": [{\"id\": " + id + ", \"timestamp\": " + timestamp + ", \"model\": \"C20\","
                + " \"geolocation\": {\"latitude\": 1.5, \"longitude\": 2.5, \"altitude\": 3, \"heading\": 4, \"speed\": 5},"
                + " \"observation\": {\"azimuthAngle\": 6, \"horizontalAngle\": 7, \"radialVelocity\": 8}}]}";
    }

    @Test
    void resultsArePublishedAsTargetsAndTheFovAsItsText() throws Exception {
        serve("spotter/tracks.json", Files.readString(Paths.get("stubs/data/spotter/tracks.json")));
        start();

        assertEquals("<message type='gisTrgtRadar' time='1766059200' id='1-3-1766059200' lat='38.914000'"
                + " lon='-77.469000' alt='92.500000' objid='3' bearing='45.000000' radialvelocity='-1.200000'"
                + " horangle='10.000000' azimangle='12.500000' speed='3.500000' course='0.0' />",
                await(map.printed, "id='1-3-"));
        assertEquals("<message type='gisTrgtRadar' time='1766059201' id='2-3-1766059201' lat='38.911000'"
                + " lon='-77.472000' alt='90.000000' objid='3' bearing='180.000000' radialvelocity='2.400000'"
                + " horangle='-22.500000' azimangle='-20.000000' speed='7.000000' course='0.0' />",
                await(map.printed, "id='2-3-"));
        until(map.printed, "<message type='gisTrgtRadarFov' objid='3' fov='"
                + Files.readString(Paths.get("stubs/data/spotter/fov.json")).trim() + "' />");
    }

    @Test
    void eachPollAsksForTheTracksSinceTheLastAndAKmlFovStaysWellFormed() throws Exception {
        serve("spotter/tracks.json", track(5, 1000));
        // The apostrophe in the name would end a single-quoted attribute unless escaped, so
        // parsing the fov message back must return this exact text.
        String kml = "<Placemark><name>Radar's field</name><Polygon><coordinates>-77.47,38.91 -77.46,38.92"
                + "</coordinates></Polygon></Placemark>";
        serve("spotter/fov.json", kml);
        start();

        String first = await(web.printed, "GET /spotter/tracks.json");
        // Long enough for another poll, whose since value must be larger.
        Thread.sleep(3000);
        web.printed.clear();
        String later = await(web.printed, "GET /spotter/tracks.json");
        assertTrue(since(later) > since(first), first + " / " + later);

        String fov = await(map.printed, "gisTrgtRadarFov");
        assertEquals(kml, DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(fov))).getDocumentElement().getAttribute("fov"));
    }

    /**
     * The greedy .* matches up to the last since=, and the rest must be a bare number.
     */
    private static long since(String request) {
        return Long.parseLong(request.replaceAll(".*since=", ""));
    }

    @Test
    void resultSeenAgainAfterTenTimeoutsGetsANewIdAndAFaultyFileIsPassedOver() throws Exception {
        serve("spotter/tracks.json", track(5, 1000));
        start();
        until(map.printed, "id='5-3-1000'");

        serve("spotter/tracks.json", track(5, 1150));
        // At 1150 the result keeps the id made at 1000; only time changes.
        until(map.printed, "time='1150' id='5-3-1000'");

        serve("spotter/tracks.json", "{\"result\": [{\"id\": 9, \"timestamp\": 1200}]}");
        web.printed.clear();
        until(web.printed, "GET /spotter/tracks.json");
        // A result without geolocation or observation; two more GETs show polling goes on past it.
        until(web.printed, "GET /spotter/tracks.json");

        serve("spotter/tracks.json", track(5, 1301));
        // At 1301 the same result gets a new id from its new timestamp.
        until(map.printed, "time='1301' id='5-3-1301'");
    }
}
