/*
 * Connects over TCP to a Boomerang sensor, reads a text stream of framed key:value messages and
 * turns each message into targets, cues and events sent through the connector. init builds a
 * one-thread channel group and a background loop that keeps submitting a Poller task, waits for it
 * to finish and sleeps POLLINT seconds before the next one. targetPoller opens the socket and
 * reads until the peer closes or TIMEOUT seconds pass with no data, splitting frames on '^' and
 * '$'. Each frame goes through parseWireMessage and then parsePairs, which asks pairsToDate for
 * the event time. cancel shuts down the channel group that init creates, so init must run before
 * it.
 */
package com.alvotro.geosensorsvc.GEOSensor.Boomerang;

import com.alvotro.geosensorsvc.GEOSensor.DeviceFSM;
import com.alvotro.geosensorsvc.GEOSensor.GEOSensor;
import com.alvotro.geosensorsvc.GEOSensorConnector.GEOSensorConnector;
import com.alvotro.geosensorsvc.Types.RadarTarget;
import com.alvotro.geosensorsvc.Types.StratusEvent;
import com.alvotro.geosensorsvc.Types.Target;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.StandardSocketOptions;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.channels.AsynchronousChannelGroup;
import java.nio.channels.AsynchronousSocketChannel;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.jms.JMSException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BoomerangDevice extends GEOSensor {

	private static final Logger lg = LoggerFactory.getLogger(BoomerangDevice.class);

	private static final int READ_BUFFER = 4096;

	private AsynchronousChannelGroup channelGroup;

	private AsynchronousSocketChannel socketChannel;

	/**
	 * Reused for every read on every connection; targetPoller clears it after draining so that the
	 * next read starts at position zero.
	 */
	private ByteBuffer buf = ByteBuffer.allocate(READ_BUFFER);

	/**
	 * The result map of parseWireMessage, cleared on each call, so a returned map is only valid
	 * until the next message is parsed.
	 */
	private final HashMap<String, String> pairs = new HashMap<String, String>();

	public BoomerangDevice(String devip, int objid, GEOSensorConnector gcon, Map<String, String> attributes) 
	{

		super(devip, "B3", objid, gcon, attributes);

		lg.info("Creating new Boomerang device [{}]", objid);

		// A port of 0 means none was configured, so the default 12357 is used.
		if(this.port == 0)
			this.port = 12357;
	}

	@Override
	public boolean cancel() 
	{
		try
		{
			lg.info("Shutting down Boomerang channel [{}]", objid);

			// Stops new work, waits up to five seconds for the channel thread, then forces it
			// down; super.cancel runs only after that wait.
			channelGroup.shutdown();
			channelGroup.awaitTermination(5, TimeUnit.SECONDS);

			if(!channelGroup.isTerminated())
				channelGroup.shutdownNow();

			super.cancel();

			return channelGroup.isTerminated();

		} catch (IllegalMonitorStateException e) {
			return channelGroup.isShutdown();
		} catch (IOException e) {
			lg.warn("error closing socket: ", e);
			return false;
		} catch (InterruptedException e) {
			lg.debug("Interrupted while awaiting shutdown");
			return false;
		} finally {
			// Runs on every path, including failures, so the device reports DISCONNECTED after
			// cancel.
			this.setState(DeviceFSM.DISCONNECTED);
		}
	}

	@Override
	public boolean init(ScheduledExecutorService scheduler) 
	{
		lg.debug("Scheduling {} connector [{}]", objid, this.getClass().getSimpleName());

		try {
			// One thread serves the completion work for every socket channel opened in
			// targetPoller.
			channelGroup = AsynchronousChannelGroup.withFixedThreadPool(1, Executors.defaultThreadFactory());

		} catch (IOException e) {
			lg.warn("Error scheduling Boomerang sensor [{}]: {}", objid, e.getMessage());

			return false;
		}

		this.loop = scheduler.submit(new Runnable(){

			@Override
			public void run() {


				try 
				{
					// Each pass runs one Poller to completion; because this task blocks on
					// pollFuture.get(), the scheduler needs another free thread for the Poller.
					// The loop stops on cancel, scheduler shutdown or interrupt, and any
					// exception, including an interrupted sleep, also ends it.
					while(!canceled.get() && !scheduler.isShutdown() && !Thread.interrupted())
					{
						lg.debug("Scheduling poll cycle [{}]", objid);
						pollFuture  = scheduler.submit(new Poller());
						pollFuture.get();
						lg.info("Connection to Boomerang was closed [{}]", objid);

						Thread.sleep(POLLINT * 1000L);

					}

				} catch (Exception e) {
					lg.warn("Device polling interrupted [{}]: ", objid, e.getLocalizedMessage());
				} finally {

					setState(DeviceFSM.DISCONNECTED);

				}
			}});

		return true;
	}

	@Override
	public boolean targetPoller() 
	{
		lg.info("Boomerang sensor is listening [{}]", objid);

		try 
		{
			socketChannel = AsynchronousSocketChannel.open(channelGroup);
			socketChannel.setOption(StandardSocketOptions.SO_KEEPALIVE, true);

			Future<Void> socketConnected = socketChannel.connect(new InetSocketAddress(devip, port));
			this.setState(DeviceFSM.CONNECTING);

			// Waits at most TIMEOUT seconds; on timeout the channel is closed to abandon the
			// pending connect, and false is returned.
			socketConnected.get(TIMEOUT, TimeUnit.SECONDS);

		} catch (TimeoutException te)
		{
			lg.warn("Connection timed out [{}]!", objid);
			try {
				socketChannel.close(); //Drop the pending connect
			} catch (IOException e) {
				lg.warn("Problem while closing channel [{}]: {}", objid, e);
			}
			this.setState(DeviceFSM.DISCONNECTED);
			return false;
		} catch (Exception e) 
		{
			lg.warn("Other error while waiting for connection [{}]: {}", objid, e.getMessage());
			this.setState(DeviceFSM.DISCONNECTED);
			return false;
		}

		this.setState(DeviceFSM.CONNECTED);

		try 
		{
			// Each read waits at most TIMEOUT seconds. A silent peer ends the session with true,
			// and a closed peer (-1) ends the loop. Any other failure returns false, including a
			// NumberFormatException from a malformed number in parsePairs. The finally block
			// closes the channel in every case.
			Future<Integer> future = socketChannel.read(buf);
			int bytesRead = future.get(TIMEOUT, TimeUnit.SECONDS);

			// Holds the frame text; characters past its 4096 capacity are dropped, so an oversize
			// frame is parsed truncated, and CR and LF are never stored. Example: bytes
			// "^SI:7;DT:2$\r\n" yield the frame "SI:7;DT:2".
			CharBuffer msgBuffer = CharBuffer.allocate(READ_BUFFER);

			while (bytesRead != -1 && !Thread.interrupted()) 
			{
				buf.flip();

				while(buf.hasRemaining())
				{
					final char anIncoming = (char) buf.get();

					// A '^' clears whatever was collected, so the next '$' parses only the text
					// since the latest '^'; with no '^', it parses the text since the previous
					// '$'.
					if(anIncoming == '^')
					{
						//Mark a new read
						msgBuffer.clear();
					} 
					else if(anIncoming == '$')
					{
						//Mark the end of a message and parse it
						msgBuffer.flip();

						Map<String, String> pairs = parseWireMessage(msgBuffer.toString());
						msgBuffer.clear();
						lg.debug(pairs.toString());

						try {
							parsePairs(pairs);

						} catch (JMSException e) {
							lg.warn("Parsing error [{}]: {}", objid, e.getMessage());
						}

					} else if(anIncoming != '\r' & anIncoming != '\n' && msgBuffer.hasRemaining())
						msgBuffer.put(anIncoming);
				}

				// Cleared before the next read so the buffer refills from its start.
				buf.clear();
				future = socketChannel.read(buf);

				bytesRead = future.get(TIMEOUT, TimeUnit.SECONDS);
			}

		} catch (TimeoutException e)
		{
			lg.info("Timed out waiting for more data [{}]", objid);
			return true;
		} catch (Exception e)
		{
			lg.warn("Broken out of recv loop: [{}]", objid, e);
			return false;
		} finally {

			try {
				if(socketChannel != null)
					socketChannel.close(); //Properly close the underlying channel
			} catch (Exception e) {
				lg.warn("Problem while closing channel [{}]: {}", objid, e);
			}

			this.setState(DeviceFSM.DISCONNECTED);
		}

		return true;
	}

	/**
	 * Acts on whichever keys are present, so one frame can produce several outputs: a RadarTarget
	 * when XT and XN exist, a cue when A1 or A2 exists, a detection event when DT exists, and an
	 * error event when EC is not "0". Malformed numbers throw NumberFormatException to the caller.
	 */
	private void parsePairs(Map<String, String> pairs) throws JMSException 
	{
		if(pairs.containsKey("XT") && pairs.containsKey("XN"))
		{
			lg.debug("Detection with lat/lon [{}]", objid);

			// The target id joins SI, DT and SN, using "NA" for a missing SI or DT and the current
			// time in ms for a missing SN; for example SI=7, DT=2, SN=15 gives "7215". XA supplies
			// the third coordinate, else 0.
			Target target = new RadarTarget(objid, 0, 
					(pairs.containsKey("SI") ? pairs.get("SI") : "NA") + (pairs.containsKey("DT") ? pairs.get("DT") : "NA") + (pairs.containsKey("SN") ? pairs.get("SN") : System.currentTimeMillis()),
					Double.parseDouble(pairs.get("XT")), 
					Double.parseDouble(pairs.get("XN")), 
					(pairs.containsKey("XA") ? Double.parseDouble(pairs.get("XA")) : 0), 0, 0, 0, 0, 0);

			this.gcon.publish(target);

		} 

		Date date = pairsToDate(pairs);

		String sensorSource = (pairs.containsKey("SI") ? pairs.get("SI") : "N/A");

		if(pairs.containsKey("A1") || pairs.containsKey("A2"))
		{
			lg.debug("Detection with Azimuth!");

			// A1 wins over A2, and values are truncated toward zero, so 45.9 becomes 45. Elevation
			// comes from E1 only and defaults to 0.
			int az = 0;
			if(pairs.containsKey("A1"))
				az = (int) Double.parseDouble(pairs.get("A1"));
			else 
				az = (int) Double.parseDouble(pairs.get("A2"));

			int el = 0;
			if(pairs.containsKey("E1"))
				el = (int) Double.parseDouble(pairs.get("E1"));

			String sensorId = "0";
			if(pairs.containsKey("SI"))
				sensorId = pairs.get("SI");

			// LT and LN must both be present to send a position with the cue; otherwise the
			// overload without one is used.
			if(pairs.containsKey("LT") && pairs.containsKey("LN"))
			{
				this.gcon.cue(this, sensorId, Double.parseDouble(pairs.get("LT")), Double.parseDouble(pairs.get("LN")), az, el);
			} else 
			{
				this.gcon.cue(this, sensorId, az, el);
			}
		}
		
		if(pairs.containsKey("DT")) 
		{
			lg.debug("Detection!");		
			String msg = new StringBuilder("Shot Detection [").append(sensorSource).append("] - Type: ").append(pairs.get("DT")).toString();

			StratusEvent event;

			// A failure to build or send the detection event is only logged, so the EC check below
			// still runs.
			try 
			{
				event = new StratusEvent(this, date, msg);			
				gcon.createEvent(event);

			} catch (Exception e) {

				lg.warn("Failed to create event [{}]: ", objid, e);
			}

		}


		// The check compares text, so only the exact string "0" counts as no error; "00" or "0.0"
		// still produce an error event. Failures here are not caught locally and reach
		// targetPoller.
		if(pairs.containsKey("EC") && !pairs.get("EC").equalsIgnoreCase("0"))
		{
			lg.debug("Error Code [{}]", objid);
			String msg = new StringBuilder("Error Code ").append(sensorSource).append(" - EC: ").append(pairs.get("EC")).toString();
			StratusEvent event = new StratusEvent(this, date, msg);
			event.setEventtype("0");
			event.setPriority("1");

			gcon.createEvent(event);
		}
	}

	/**
	 * Falls back to the current time unless both YD and DS are present. Fields not set here, such
	 * as the year, come from Calendar.getInstance, so the current year and default time zone
	 * apply. Example: YD=45 and DS=3725.5 give day 45 at 01:02:05.500.
	 */
	private Date pairsToDate(Map<String, String> pairs) 
	{
		Date date;
		if(pairs.containsKey("YD") && pairs.containsKey("DS"))
		{
			long seconds = (long) Double.parseDouble(pairs.get("DS"));
			// The fraction of DS is scaled to ms and truncated, so 3725.5 gives 500.
			int milliseconds = (int)((Double.parseDouble(pairs.get("DS")) - seconds) * 1000);

			// YD is the day of the year, DS the seconds since midnight
			Calendar cal = Calendar.getInstance();

			cal.set(Calendar.DAY_OF_YEAR, Integer.parseInt(pairs.get("YD")));
			// Hour, minute and second come from the whole seconds: 3725 gives 1 h, then 125 / 60 =
			// 2 min, then 3725 % 60 = 5 s.
			cal.set(Calendar.HOUR_OF_DAY, (int)seconds / 3600);
			cal.set(Calendar.MINUTE, (int)(seconds % 3600) / 60);
			cal.set(Calendar.SECOND, (int)(seconds) % 60);
			cal.set(Calendar.MILLISECOND, milliseconds);

			date = cal.getTime();

			lg.debug("Parsed time [{}]: {}", objid, date.toString());

		} else 
		{
			date = new Date(System.currentTimeMillis());
		}
		return date;
	}

	/**
	 * Splits the message on ';' into blobs and each blob on ':' into key and value. A blob with no
	 * value, such as "A1" or "A1:", is skipped, as is a value equal to NaN in any case. Only the
	 * text between the first and second ':' is kept, and a repeated key keeps its last value.
	 * Example: "SI:7;A1:NaN;DT:2" gives {SI=7, DT=2}.
	 */
	public Map<String, String> parseWireMessage(String message) 
	{
		pairs.clear();

		String blobs[] = message.split(";");

		for(String blob : blobs)
		{
			String[] kv = blob.split(":");

			try {
				if(!kv[1].equalsIgnoreCase("NaN"))
					pairs.put(kv[0], kv[1]);
			} catch (ArrayIndexOutOfBoundsException ae) {
				// blobs without a value are skipped
			}
		}

		return pairs;
	}


}
