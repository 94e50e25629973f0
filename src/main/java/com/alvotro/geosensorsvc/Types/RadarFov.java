/*
 * Carries a radar field-of-view KML string for one object id and sends it as a gisTrgtRadarFov JMS
 * text message.
 */
package com.alvotro.geosensorsvc.Types;

import javax.jms.JMSException;
import javax.jms.Session;
import javax.jms.TextMessage;

public class RadarFov extends GEOMessage {

    private int objid;
    private String fovKml;

    public RadarFov(int objid, String kml) {
        this.objid = objid;
        this.fovKml = kml;
    }

    @Override
    public TextMessage getTextMessage(Session session) throws JMSException {
        // Ampersands are escaped first so the entities added next keep theirs; a<b becomes a&lt;b,
        // not a&amp;lt;b.
        String msg = String.format("<message type='gisTrgtRadarFov' objid='%d' fov='%s' />", objid,
                fovKml.replace("&", "&amp;").replace("<", "&lt;").replace("'", "&apos;"));
        return session.createTextMessage(msg);
    }

}
