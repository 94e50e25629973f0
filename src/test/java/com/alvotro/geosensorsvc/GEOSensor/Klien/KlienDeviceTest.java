/*
 * Tests a KLIEN sensor reading XML from the harness web server: track reports become gisTrgtRadar
 * targets, other documents publish nothing, and a track's id holds while its reports stay close in
 * time.
 */
package com.alvotro.geosensorsvc.GEOSensor.Klien;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvotro.geosensorsvc.ServiceHarness;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class KlienDeviceTest extends ServiceHarness {

    @BeforeEach
    void klien() throws Exception {
        // IP holds both host and path, so the sensor fetches /klien.xml from the harness.
        object(4, "S", "HW_MODEL", "KLIEN", "ARCHSTATE", "on", "IP", "127.0.0.1/klien.xml");
    }

    private static String report(String time) {
        return "<TrackReport><RadarId>1</RadarId><TimeStamp>" + time + "</TimeStamp>"
                + "<RadarLocation><Lat>1</Lat><Lon>2</Lon></RadarLocation><NumberOFTracks>1</NumberOFTracks>"
                + "<RadarTrack><Id>12</Id><LatLon><Lat>1.5</Lat><Lon>2.5</Lon></LatLon><COG>10</COG><SOG>1</SOG>"
                + "<TrackStatus>Active</TrackStatus></RadarTrack></TrackReport>";
    }

    @Test
    void tracksArePublishedAsTargetsAndAnotherDocumentIsPassedOver() throws Exception {
        serve("klien.xml", Files.readString(Paths.get("stubs/data/klien.xml")));
        start();
        long first = Instant.parse("2026-12-18T12:00:00Z").getEpochSecond();

        // The id's last part is the epoch second of the report's TimeStamp, shared by both tracks
        // of the file, not the time of publishing.
        String target = await(map.printed, "id='4-12-" + first + "'");
        assertTrue(target.endsWith(" lat='38.915000' lon='-77.465000' alt='0.000000' objid='4' bearing='90.500000'"
                + " radialvelocity='0.000000' horangle='0.000000' azimangle='0.000000' speed='4.200000' course='0.0' />"),
                target);
        // The time attribute is the clock at publishing, so it must lie within 10 s of now.
        assertTrue(Math.abs(Long.parseLong(attr(target, "time")) - System.currentTimeMillis() / 1000) < 10, target);
        await(map.printed, "id='4-13-" + first + "' lat='38.909000' lon='-77.475000'");

        serve("klien.xml", "<?xml version='1.0'?><!-- no tracks --><Status><Up>true</Up></Status>");
        web.printed.clear();
        await(web.printed, "GET /klien.xml");
        map.printed.clear();
        // The first GET after clearing may have been under way before the new document was served;
        // map is cleared only after it, so the next two polls surely read the status document.
        await(web.printed, "GET /klien.xml");
        await(web.printed, "GET /klien.xml");
        assertEquals(0, map.printed.size(), map.printed.toString());
    }

    @Test
    void trackReportedAgainAfterTwentySecondsGetsANewId() throws Exception {
        serve("klien.xml", report("2026-12-18T12:00:00Z"));
        start();
        await(map.printed, "id='4-12-1797595200'");

        serve("klien.xml", report("2026-12-18T12:00:20Z"));
        web.printed.clear();
        await(web.printed, "GET /klien.xml");
        map.printed.clear();
        await(map.printed, "id='4-12-1797595200'");

        serve("klien.xml", report("2026-12-18T12:00:41Z"));
        // Reported 20 s later the id is kept; 21 s after that, the new id ends 41 s past the first
        // one.
        await(map.printed, "id='4-12-1797595241'");
    }
}
