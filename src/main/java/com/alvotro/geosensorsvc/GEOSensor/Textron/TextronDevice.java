/*
 * Polls a Textron gateway over one TCP connection per poll. targetPoller sends a topology request
 * numbered from seq, then parses each non-blank line it reads as an XML envelope and passes the
 * root element to receive. receive builds the message for the envelope's Type, publishing a
 * Detection as a UgsTarget and a NodeInfo as a SensorPosition through gcon, and each message it
 * returns is acknowledged. The state ends DISCONNECTED however the poll finishes.
 */
package com.alvotro.geosensorsvc.GEOSensor.Textron;

import com.alvotro.geosensorsvc.GEOSensor.DeviceFSM;
import com.alvotro.geosensorsvc.GEOSensor.GEOSensor;
import com.alvotro.geosensorsvc.GEOSensorConnector.GEOSensorConnector;
import com.alvotro.geosensorsvc.Types.SensorPosition;
import com.alvotro.geosensorsvc.Types.UgsTarget;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * Textron ground-sensor gateway. Each poll connects over TCP to IP:PORT, asks for the network topology and reads one
 * message a line, acknowledging each, until the gateway closes the connection or the poll has run for TIMEOUT.
 * Detections are published as UgsTargets and node info as SensorPositions.
 */
public class TextronDevice extends GEOSensor {

	private static final Logger lg = LoggerFactory.getLogger(TextronDevice.class);

	/**
	 * Never reset, so each poll's request is numbered one higher than the last.
	 */
	private int seq = 0;

	public TextronDevice(String devip, int objid, GEOSensorConnector gcon, Map<String, String> attributes) {
		super(devip, "Textron", objid, gcon, attributes);
		lg.info("Creating new Textron device [{}]", objid);
	}

	@Override
	protected boolean targetPoller() {
		// End the poll before GEOSensor stops waiting for it at TIMEOUT.
		long deadline = System.currentTimeMillis() + TIMEOUT * 900;
		this.setState(DeviceFSM.CONNECTING);
		try (Socket socket = new Socket()) {
			// Connecting may take TIMEOUT * 900 ms, e.g. 9000 ms for a TIMEOUT of 10, and that
			// time counts against the deadline set above.
			socket.connect(new InetSocketAddress(devip, port), (int) (TIMEOUT * 900));
			this.setState(DeviceFSM.CONNECTED);
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
			PrintWriter out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8), true);
			out.println(new NetworkTopologyRequestMessage(seq++).createMessage());

			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			String line;
			while (System.currentTimeMillis() < deadline) {
				// Each read waits only for the time left, at least 1 ms because 0 would mean no
				// limit; running out throws SocketTimeoutException, which ends the poll as a
				// normal one.
				socket.setSoTimeout((int) Math.max(1, deadline - System.currentTimeMillis()));
				// Null means the gateway closed the connection, which also ends the poll with
				// true.
				if ((line = in.readLine()) == null) {
					break;
				}
				if (line.isBlank()) {
					continue;
				}
				TextronMessage msg = receive(builder.parse(new InputSource(new StringReader(line))).getDocumentElement());
				// Skipped types return null and get no acknowledgment.
				if (msg != null) {
					out.println(new AcknowledgeMessage(msg).createMessage());
				}
			}
		} catch (SocketTimeoutException e) {
			lg.info("Textron poll ran for its time [{}]", objid);
		} catch (Exception e) {
			// Any other failure, such as a line that is not well-formed XML or a non-numeric
			// attribute, ends the poll with false.
			lg.warn("Error talking to Textron gateway [{}]: {}", objid, e.getMessage());
			return false;
		} finally {
			this.setState(DeviceFSM.DISCONNECTED);
		}
		return true;
	}

	/**
	 * Builds the message of that envelope by its type and publishes what it reports; null for a type that is skipped.
	 */
	private TextronMessage receive(Element message) throws Exception {
		String type = message.getAttribute("Type");
		// A missing or non-numeric Seq, CoordId or HardId makes parseInt throw, which fails the
		// whole poll, not just this message.
		int msgSeq = Integer.parseInt(message.getAttribute("Seq"));
		int coordId = Integer.parseInt(message.getAttribute("CoordId"));
		int hardId = Integer.parseInt(message.getAttribute("HardId"));
		Element payload = (Element) message.getElementsByTagName("Payload").item(0);
		switch (type) {
		case "Heartbeat":
			return new HeartbeatMessage(msgSeq, coordId, hardId);
		case "GpsStatus":
			return new GpsStatusMessage(type, msgSeq, coordId, hardId, payload);
		case "Detection":
			DetectionMessage detection = new DetectionMessage(type, msgSeq, coordId, hardId, payload);
			// The target id joins objid and HardId, e.g. objid 6 with HardId 1001 gives 6-1001.
			gcon.publish(new UgsTarget(objid, detection.getTimestamp(), objid + "-" + hardId,
					detection.getLatitude(), detection.getLongitude(), 0, 0, 0));
			return detection;
		case "NodeInfo":
			NodeInfoMessage node = new NodeInfoMessage(type, msgSeq, coordId, hardId, payload);
			gcon.publish(new SensorPosition(objid, node.getNodeIdentity(), node.getLatitude(), node.getLongitude(), 0));
			return node;
		default:
			lg.info("Skipping Textron message of type [{}] [{}]", type, objid);
			return null;
		}
	}
}
