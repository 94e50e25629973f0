/*
 * Unmarshals a CoT event through a JAXB context built from the Event package and checks the uid,
 * the point's lat and that the unknown contact child survives as a DOM element in the detail's any
 * list.
 */
package com.alvotro.geosensorsvc.GEOSensor.COTDeviceTypes.Event;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.StringReader;

import javax.xml.bind.JAXBContext;

import org.junit.jupiter.api.Test;

class EventTest {

    @Test
    void cotEventWithPointAndDetailUnmarshals() throws Exception {
        String xml = "<event version='2.0' uid='U-1' type='a-f-G' time='2026-12-18T12:00:00Z'"
                + " start='2026-12-18T12:00:00Z' stale='2026-12-18T12:05:00Z' how='m-g'>"
                + "<point lat='38.9' lon='-77.4' hae='90' ce='10' le='5'/>"
                + "<detail><contact callsign='Alpha'/></detail></event>";

        // A context made from a package name needs that package to hold an ObjectFactory or a
        // jaxb.index.
        Event event = (Event) JAXBContext.newInstance("com.alvotro.geosensorsvc.GEOSensor.COTDeviceTypes.Event")
                .createUnmarshaller().unmarshal(new StringReader(xml));

        assertEquals("U-1", event.getUid());
        assertEquals("38.9", event.getPoint().getLat().toString());
        assertEquals("Alpha", event.getDetail().getAny().get(0).getAttribute("callsign"));
    }
}
