/*
 * Polls a Klien radar over HTTP and turns each track in its XML TrackReport into a RadarTarget
 * published through the connector. The constructor prepares a StAX factory, a JAXB unmarshaller
 * for this package and the feed URL. targetPoller then reads one document per call and unmarshals
 * the TrackReport root. It keeps an IdPair per radar track Id in id_times, so the published target
 * id stays stable while a track keeps reporting and the pair is rebuilt after a gap of more than
 * 20 seconds.
 */
package com.alvotro.geosensorsvc.GEOSensor.Klien;

import com.alvotro.geosensorsvc.GEOSensor.GEOSensor;
import com.alvotro.geosensorsvc.GEOSensorConnector.GEOSensorConnector;
import com.alvotro.geosensorsvc.Types.IdPair;
import com.alvotro.geosensorsvc.Types.RadarTarget;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.EventFilter;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KlienDevice extends  GEOSensor {
       
    private URL trackUrl;
    
    /**
     * Keyed by the radar's track Id; the stored IdPair's getFirstSeen() goes into the published
     * target id, and only targetPoller reads or writes the map.
     */
    private HashMap<Integer,IdPair> id_times = new HashMap<>();

    private final static org.slf4j.Logger lg = LoggerFactory.getLogger(KlienDevice.class);

    private final XMLInputFactory xmlif = XMLInputFactory.newInstance();
    private JAXBContext ctx;
    private Unmarshaller um;
    private ScheduledFuture<?> pollFuture;

    public KlienDevice(String devip, int objid, GEOSensorConnector gcon,
            Map<String, String> attributes) {
        super(devip, "Klien", objid, gcon, attributes);
        
        lg.info("Creating new Klien Radar device");
        // the track feed comes from the network: no DTDs or external entities
        xmlif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
        xmlif.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
        try {
            // A package context path makes JAXB look up ObjectFactory in this package to learn the
            // bound classes. If this or the URL step throws, um stays null and every later poll
            // ends in the catch, returning false.
            ctx = JAXBContext.newInstance("com.alvotro.geosensorsvc.GEOSensor.Klien");
            trackUrl = new URL("http://" + devip);
            um = ctx.createUnmarshaller();
        } catch (MalformedURLException murle) {
            lg.warn("Bad url : {}", murle.getMessage());
        } catch (JAXBException e) {
            lg.warn("Error parsing xml : ", e);
        }
    }

    /**
     * Passes only start elements, so peek() on the filtered reader skips the prolog, whitespace
     * and comments and lands on the root element.
     */
    private final EventFilter filter = new EventFilter() {
       @Override
       public boolean accept(XMLEvent event) {
           return event.isStartElement();
       }
    };
    

    @Override
    public boolean targetPoller() {
        try (InputStream is = trackUrl.openStream()) {
            XMLEventReader xmler = xmlif.createXMLEventReader(is);
            XMLEventReader xmlfer = xmlif.createFilteredReader(xmler, filter);
            StartElement se = (StartElement) xmlfer.peek();
            // A document whose root is not TrackReport is ignored, yet still counts as a
            // successful poll.
            if (!se.getName().getLocalPart().equals("TrackReport")) return true;
            TrackReport trackReport=null;
            // Unmarshal reads from the unfiltered reader and consumes the whole root element, so
            // the loop normally ends on its first pass; the instanceof check keeps only a
            // TrackReport.
            while (xmlfer.peek() != null) {
                Object o = um.unmarshal(xmler);
                if (o instanceof TrackReport) {
                    trackReport = (TrackReport) o;
                    break;
                }
            }
            // No TrackReport found: there is nothing to publish, and the poll still succeeds.
            if (trackReport == null) return true;
            List<RadarTrack> tracks = trackReport.getRadarTrack();
            for (RadarTrack track : tracks) {
                // Report time in epoch seconds; the integer division truncates, e.g. 1700000000900
                // ms becomes 1700000000. The value is the same for every track.
                long ts = trackReport.getTimeStamp().toGregorianCalendar().getTimeInMillis();
                ts = ts / 1000L;

                try {
                    // A first sighting stores a new pair. A later sighting more than 20 s after
                    // lastSeen replaces the pair: with lastSeen 1000, ts 1021 replaces it, while
                    // ts 1020 or less only refreshes lastSeen.
                    if (id_times.get(track.getId()) == null) {
                            lg.debug("Target new : " + track.getId());
                            id_times.put(track.getId(), new IdPair(ts));
                    } else if (ts > id_times.get(track.getId()).getLastSeen()+20) {
                            lg.debug("Target stale, cycling id");
                            id_times.put(track.getId(), new IdPair(ts));
                    } else {
                        IdPair cur = id_times.get(track.getId());
                        cur.setLastSeen(ts);
                        id_times.put(track.getId(), cur);
                    }
                } catch (IndexOutOfBoundsException ioobe) {}
                // The target id joins objid, track Id and the pair's first-seen value with
                // hyphens, e.g. 7-12-<firstSeen>. The time argument is the local clock in epoch
                // seconds, not the report time, and COG and SOG come from the track.
                RadarTarget tgt = new RadarTarget(objid, System.currentTimeMillis() / 1000L, objid+"-"+track.getId()+"-"+id_times.get(track.getId()).getFirstSeen(), track.getLatLon().getLat(), track.getLatLon().getLon(), 0, track.getCOG(), 0, 0, 0, track.getSOG());
                lg.debug(String.format("(target  %s - %f,  %f)", tgt.getId(),tgt.getLat(), tgt.getLon()));
                gcon.publish(tgt);
            }
            return true;
        } catch (Exception e) {
            // Any failure, whether network, parse or a missing LatLon, is logged and reported to
            // the caller as false.
            lg.error("Some error occurred " + objid, e);
            return false;
        }
    }
}
