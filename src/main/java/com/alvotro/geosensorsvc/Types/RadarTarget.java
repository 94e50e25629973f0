/*
 * Holds one radar track report: the position fields passed up to Target plus bearing, radial
 * velocity, horizontal angle, azimuth and speed, all serialized into one JMS text message by
 * getTextMessage.
 */
package com.alvotro.geosensorsvc.Types;

import javax.jms.JMSException;
import javax.jms.Session;
import javax.jms.TextMessage;

public class RadarTarget extends Target {

	private double bearing;
	private double radV;
	private double hAngle;
	private double az;
	private double speed;

    /**
     * @param objid
     * @param time
     * @param id
     * @param lat
     * @param lon
     * @param alt
     * @param bearing
     * @param radV
     * @param hAngle
     * @param az
     * @param speed
     */

	public RadarTarget(int objid, long time, String id, double lat, double lon, double alt, double bearing, double radV,
			double hAngle, double az, double speed) {
        // The parent constructor receives the message type gisTrgtRadar, which getTextMessage
        // later writes into the type attribute.
        super("gisTrgtRadar", objid, time, id, lat, lon, alt);

		this.bearing = bearing;
		this.radV = radV;
		this.hAngle = hAngle;
		this.az = az;
		this.speed = speed;
	}

	@Override
	public TextMessage getTextMessage(Session session) throws JMSException {
		// Each %f prints six decimals using the default locale, and course is always written as
		// the literal 0.0.
		String text = String.format("<message type='%s' time='%d' id='%s' lat='%f' lon='%f' alt='%f' objid='%d' "
				+ "bearing='%f' radialvelocity='%f' horangle='%f' azimangle='%f' speed='%f' course='0.0' />",
				messageType, time, id, lat, lon, alt, objid, bearing, radV, hAngle, az, speed);

		return session.createTextMessage(text);
	}
}
