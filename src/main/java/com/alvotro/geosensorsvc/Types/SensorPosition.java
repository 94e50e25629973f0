/*
 * Holds an immutable sensor unit position and id and renders it as a gisSensor JMS text message;
 * unlike the target messages it carries no time attribute.
 */
package com.alvotro.geosensorsvc.Types;

import javax.jms.JMSException;
import javax.jms.Session;
import javax.jms.TextMessage;

/**
 *  Represents a Sensor Unit, its position and id
 */
public class SensorPosition extends GEOMessage {
    private static final String messageType = "gisSensor";
    private final int objid;
    private final String id;
    private final double lat;
    private final double lon;
    private final double alt;

    public SensorPosition(int objid, String id, double lat, double lon, double alt) {
        this.objid = objid;
        this.id = id;
        this.lat = lat;
        this.lon = lon;
        this.alt = alt;
    }

    @Override
    public TextMessage getTextMessage(Session session) throws JMSException {
        // Attributes are written in a fixed order with objid last; lat, lon and alt each get six
        // decimals, e.g. lat 1.5 becomes 1.500000.
        String text = String.format("<message type='%s' id='%s' lat='%f' lon='%f' alt='%f' objid='%d'/>",
                messageType, id, lat, lon, alt, objid);

        return session.createTextMessage(text);
    }
}
