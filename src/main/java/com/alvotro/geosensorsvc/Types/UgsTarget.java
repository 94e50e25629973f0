/*
 * Holds one target report of type gisTrgtUgs: the Target position fields plus speed and course,
 * rendered as a single JMS text message.
 */
package com.alvotro.geosensorsvc.Types;

import javax.jms.JMSException;
import javax.jms.Session;
import javax.jms.TextMessage;

public class UgsTarget extends Target {

	private final double course;
	private final double speed;

	/**
	 * Speed comes before course in the arguments, so callers passing them in the other order swap
	 * the two values silently.
	 */
	public UgsTarget(int objid, long time, String id, double lat, double lon, double alt, double speed, double course) {
        super("gisTrgtUgs", objid, time, id, lat, lon, alt);

		this.course = course;
		this.speed = speed;
	}

    @Override
	public TextMessage getTextMessage(Session session) throws JMSException {
		String text = String.format("<message type='%s' time='%d' id='%s' lat='%f' lon='%f' alt='%f' " +
						"objid='%d' speed='%f' course='%f' />", messageType, time, id, lat, lon, alt, objid,
						speed, course);

		return session.createTextMessage(text);
	}
}
