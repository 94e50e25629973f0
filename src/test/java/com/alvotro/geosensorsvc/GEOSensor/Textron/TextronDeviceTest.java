/*
 * Replays stubs/data/textron.txt from a DeviceServer on port 12401 to object 6 and checks both
 * directions: NodeInfo lines come out as gisSensor messages, Detection lines as gisTrgtUgs targets
 * with id objid-HardId, and the gateway receives the topology request and an Acknowledge for each
 * received message.
 */
package com.alvotro.geosensorsvc.GEOSensor.Textron;

import com.alvotro.geosensorsvc.ServiceHarness;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

import standin.DeviceServer;

class TextronDeviceTest extends ServiceHarness {

    @Test
    void nodesAndDetectionsArePublishedAndEveryMessageAcknowledged() throws Exception {
        DeviceServer gateway = device(12401, Files.readAllLines(Paths.get("stubs/data/textron.txt")).toArray(new String[0]));
        object(6, "S", "HW_MODEL", "Textron", "ARCHSTATE", "on", "IP", "127.0.0.1", "PORT", "12401");
        start();

        await(map.printed, "<message type='gisSensor' id='Node-A' lat='38.915000' lon='-77.468000' alt='0.000000' objid='6'/>");
        await(map.printed, "<message type='gisSensor' id='Node-B' lat='38.916000' lon='-77.469000'");
        await(map.printed, "<message type='gisTrgtUgs' time='1765964800' id='6-1001' lat='38.915100' lon='-77.468100'");
        await(map.printed, "<message type='gisTrgtUgs' time='1765964860' id='6-1002' lat='0.000000' lon='0.000000'");

        await(gateway.printed, "received <Message CoordId=\"0\" HardId=\"0\" Seq=\"1\" Type=\"NetworkTopologyRequest\"><Payload/></Message>");
        // One acknowledgment per received message, awaited in this order; its payload names the
        // type it answers in ReferenceType.
        for (String type : new String[] {"NodeInfo", "NodeInfo", "Detection", "Detection", "Heartbeat", "GpsStatus"}) {
            await(gateway.printed, "Type=\"Acknowledge\"><Payload ReferenceType=\"" + type + "\"/>");
        }
    }
}
