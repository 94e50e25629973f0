package com.alvotro.geosensorsvc.Types;

import javax.jms.JMSException;
import javax.jms.Session;
import javax.jms.TextMessage;

/**
 * A superclass for GEO messages. Each subclass should implement the
 * getTextMessage() method to transform its field values into
 * a TextMessage.
 */
public abstract class GEOMessage {

    public abstract TextMessage getTextMessage(Session session) throws JMSException;

}
