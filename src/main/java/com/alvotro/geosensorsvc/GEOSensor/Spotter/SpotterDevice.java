/*
 * Polls one radar over HTTP and publishes what it reports. targetPoller fetches the tracks JSON
 * for the window since its previous request. It keeps first and last seen times per track id in
 * id_times, and sends each track through gcon as a RadarTarget. fovPoller, which init schedules at
 * a fixed rate, fetches the field-of-view JSON as raw text and publishes it as a RadarFov.
 * id_times, lastTime and tracks are touched only by targetPoller.
 */
package com.alvotro.geosensorsvc.GEOSensor.Spotter;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.alvotro.geosensorsvc.GEOSensor.GEOSensor;
import com.alvotro.geosensorsvc.GEOSensorConnector.GEOSensorConnector;
import com.alvotro.geosensorsvc.Types.IdPair;
import com.alvotro.geosensorsvc.Types.RadarFov;
import com.alvotro.geosensorsvc.Types.RadarTarget;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SpotterDevice extends GEOSensor {
	/**
	 * Maps track id to its first and last seen timestamps. The first-seen time goes into the
	 * published target id, so resetting an entry gives a reused track id a new target identity.
	 */
	HashMap<Integer, IdPair> id_times = new HashMap<Integer, IdPair>();
	private final static Logger lg = LoggerFactory.getLogger(SpotterDevice.class);
	private ScheduledFuture<?> fovFuture;
	ObjectMapper mapper = new ObjectMapper();
	/**
	 * Epoch seconds sent as the since parameter; it starts at construction time.
	 */
	private long lastTime = System.currentTimeMillis()/1000;

	public SpotterDevice(String devip, int objid, GEOSensorConnector gcon, Map<String, String> attributes) {
		super(devip, "M80", objid, gcon, attributes);
		lg.info("Creating new SpotterRF device [{}]", objid);
	}

	Tracks tracks = null;

	@Override
	public boolean init(ScheduledExecutorService scheduler) {
		// fovPoller catches its own exceptions, so one failed fetch does not stop later runs of
		// this schedule.
		fovFuture = scheduler.scheduleAtFixedRate(this::fovPoller, 0, POLLINT, TimeUnit.SECONDS);
		return super.init(scheduler);
	}

	@Override
	public boolean cancel() {
		// Needs init to have run, since fovFuture is set there; false lets an in-progress fetch
		// finish.
		fovFuture.cancel(false);
		return super.cancel();
	}

	@Override
	public boolean targetPoller() {
		try{
			URL trackUrl;
			// Taken before the request, so the next window starts when this one was asked for
			// rather than when it answered.
			long now = System.currentTimeMillis()/1000;
			trackUrl = new URL("http://"+devip+"/tracks.json?minWait=1500&maxWait=5000&since="+lastTime);
			tracks = mapper.readValue(trackUrl, Tracks.class);
			// the next poll asks only for the tracks since this one
			lastTime = now;

			for (Result res : tracks.getResult()) {
				try{
					if(id_times.get(res.getId())==null){
						//new target?
						lg.debug("Target new [{}]: ", this.getObjid(), res.getId());
						id_times.put(res.getId(), new IdPair(res.getTimestamp()));
					} else if( res.getTimestamp() - id_times.get(res.getId()).getLastSeen() > TIMEOUT*10){
						//target id has gone stale - reset id
						lg.debug("Target stale, cycling id [{}]", this.getObjid());
						id_times.put(res.getId(), new IdPair(res.getTimestamp()));
					} else{
						IdPair cur = id_times.get(res.getId());
						cur.setLastSeen(res.getTimestamp());
						id_times.put(res.getId(), cur);
					}
				}catch(IndexOutOfBoundsException ioobe){
					//this didn't work for some reason...
				}

				// The id joins track id, sensor objid and first-seen time: track 7, objid 3 and
				// first seen 500 give 7-3-500. A null in any value read here throws, which skips
				// the rest of the batch.
				RadarTarget tgt = new RadarTarget(objid, res.getTimestamp(), res.getId()+"-"+objid+"-"+id_times.get(res.getId()).getFirstSeen(),
						res.getGeolocation().getLatitude().doubleValue(), 
						res.getGeolocation().getLongitude().doubleValue(),
						res.getGeolocation().getAltitude().doubleValue(), 
						res.getGeolocation().getHeading().doubleValue(), 
						res.getObservation().getRadialVelocity().doubleValue(), 
						
						res.getObservation().getHorizontalAngle().doubleValue(), 				
						res.getObservation().getAzimuthAngle().doubleValue(),
						res.getGeolocation().getSpeed().doubleValue());

				lg.debug(String.format("(target  %s - %f,  %f)", tgt.getId(),tgt.getLat(), tgt.getLon()) );				
				gcon.publish(tgt);
			}
		}catch(Exception e){
			// If the failure came while publishing, lastTime has already moved on, so the unsent
			// tracks are not asked for again.
			lg.warn("[{}]: {}",objid, e.getLocalizedMessage());
			return false;
		}
		return true;
	}

	public boolean fovPoller(){
		try{
			URL url = new URL("http://"+devip+"/fov.json");
			URLConnection conn = url.openConnection();
			//get response 
			BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			StringBuilder sb = new StringBuilder();
			String inputLine;
			try(br){
				while((inputLine = br.readLine()) != null){
					sb.append(inputLine);
				}
			}
			RadarFov rf = new RadarFov(objid, sb.toString());

			gcon.publish(rf);
		}catch(IOException ioe){
			lg.error("Error requesting FOV: "+ ioe);
		}catch(Exception e){
			lg.error("Error sending FOV message: "+ e);
		}

		// Returns true even on failure; errors are only logged.
		return true;
	}
}
