/*
 * Links sensors to pan-tilt cameras stored in a database and steers those cameras over HTTP. It
 * also publishes map messages over JMS and posts events to a local HTTP API. setDataSource
 * supplies the prepared statements that the cache loaders read; without a data source the loaders
 * return nothing. setConnectionFactory has to run before publish. A cue looks up the sensor's
 * associated devices, preloads their positions, picks a camera through a cache keyed by
 * "objid-id", corrects the azimuth by that camera's north offset and sends a PTZ command as a GET
 * request.
 */
package com.alvotro.geosensorsvc.GEOSensorConnector;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.google.common.collect.Iterables;
import com.alvotro.geosensorsvc.GEOSensor.GEOSensor;
import com.alvotro.geosensorsvc.GeoPos;
import com.alvotro.geosensorsvc.Types.GEOMessage;
import com.alvotro.geosensorsvc.Types.StratusEvent;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.DeliveryMode;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.MessageProducer;
import javax.jms.Session;
import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GEOSensorConnector {
    private static final Logger log = LoggerFactory.getLogger(GEOSensorConnector.class);
    /**
     * Upper bound for the sensor-to-camera match. A camera counts only if its distance is strictly
     * below this value, using whatever unit GeoPos.distance returns.
     */
    private final int MAX_DISTANCE = 5;

    /**
     * The JMS objects below are replaced together by setConnectionFactory and share the one
     * session.
     */
    private Connection connection;
    private Session session;
    private MessageProducer publisher;
    private Destination destination;

    private DataSource dataSource;
    private static final String associatedDevicesQuery =
            "SELECT val FROM _obj_attr where obj=? and attr='ASSOCIATE'";

    private PreparedStatement assocS;

    /**
     * Selects every non-deleted object whose POSITIONCTL attribute exists and is not NONE, and
     * that has non-empty latitude, longitude and north-offset attributes. Each such object yields
     * one row with those three values.
     */
    private static final String objGeo =
            "SELECT o.obj, a1.val as lat, a2.val as lon, aN.val as north_offset " +
                    "FROM _objs o " +
                    "JOIN _obj_attr aP on o.obj=aP.obj AND aP.attr='POSITIONCTL' AND NOT aP.val='NONE' " +
                    "JOIN _obj_attr a1 on o.obj=a1.obj " +
                    "JOIN _obj_attr a2 on a1.obj=a2.obj " +
                    "JOIN _obj_attr aN on aN.obj=a1.obj " +
                    "WHERE o.deleted=0 AND a1.attr='CAM_GEO_LAT' AND NOT a1.val='' AND " +
                    "a2.attr='CAM_GEO_LONG' AND a2.val!='' AND " +
                    "aN.attr='CAM_GEO_NORTH_OFFSET' AND aN.val!='' ";
    private PreparedStatement objGeoQuery;

    private PreparedStatement objGeoQuerySingle;

    /**
     * Camera positions keyed by object id, refreshed on access once an entry is a minute old.
     * Altitude is always stored as 0.0.
     */
    private LoadingCache<Integer, GeoPos> cameraLoadingCache = CacheBuilder.newBuilder()
            .refreshAfterWrite(1, TimeUnit.MINUTES).build(new CacheLoader<Integer, GeoPos>() {
                @Override
                public GeoPos load(Integer key) throws Exception {
                    // Guava treats a null result from load as a failed load, so callers get
                    // InvalidCacheLoadException for unknown or unpositioned cameras.
                    if(dataSource == null) return null;
                    log.debug("Attempting to load id [{}] from db", key);
                    objGeoQuerySingle.setInt(1, key);
                    ResultSet rset = objGeoQuerySingle.executeQuery();
                    if(rset != null && rset.next()){
                        return new GeoPos(rset.getDouble("lat"),
                                rset.getDouble("lon"),
                                0.0,
                                rset.getDouble("north_offset"));
                    }
                    return null;
                }

                @Override
                public Map<Integer, GeoPos> loadAll(Iterable<? extends Integer> keys) throws Exception {
                    if(dataSource == null) return null;
                    log.debug("Attemting to load all from db");
                    Map<Integer, GeoPos> map = new HashMap<>();
                    ResultSet rset = objGeoQuery.executeQuery();
                    while(rset.next()){
                        if(Iterables.contains(keys, rset.getInt("obj"))) {
                            map.put(rset.getInt("obj"), new GeoPos(rset.getDouble("lat"),
                                    rset.getDouble("lon"),
                                    0.0,
                                    rset.getDouble("north_offset")));
                        }
                    }
                    return map;
                }
            });

    private Map<String, GeoPos> sensorGeoMap = new HashMap<>(); //manually updated
    /**
     * Maps a "objid-id" sensor key to the chosen camera id. cue can also put a value here
     * directly, so not every entry comes from the loader.
     */
    private LoadingCache<String, Integer> sensorToCameraCache = CacheBuilder.newBuilder()
            .refreshAfterWrite(1, TimeUnit.MINUTES)
            .build(new CacheLoader<String, Integer>() {
        @Override
        public Integer load(String key) throws Exception {
            // Sensors whose position was never recorded through the six-argument cue have no
            // entry, so loading fails with InvalidCacheLoadException.
            if(!sensorGeoMap.containsKey(key)) return null;
            // Starting the best distance at MAX_DISTANCE means the first camera is accepted only
            // if it is already inside the limit. After that each closer camera replaces it, and on
            // a tie the earlier one is kept.
            double distance = MAX_DISTANCE;
            int closestCam = -1;
            // pick the closest known camera within MAX_DISTANCE of the sensor
            for(Map.Entry<Integer, GeoPos> entry : cameraLoadingCache.asMap().entrySet()) {
                if(entry.getValue().distance(sensorGeoMap.get(key)) < distance){
                    distance = entry.getValue().distance(sensorGeoMap.get(key));
                    closestCam = entry.getKey();
                }
            }
            if(closestCam != -1){
                return closestCam;
            } else {
                return null;
            }
        }

    });

    /**
     * Associated device ids per object, evicted five minutes after being written rather than
     * refreshed.
     */
    private LoadingCache<Integer, List<Integer>> assocCache = CacheBuilder.newBuilder()
            .expireAfterWrite(5, TimeUnit.MINUTES)
            .build(new CacheLoader<Integer, List<Integer>>() {
    @Override
        public List<Integer> load(Integer key) throws Exception {
            if(dataSource == null) return Collections.emptyList();
            assocS.setInt(1, key);
            log.debug("Looking for associated devices for id [{}]", key);
            try {
                ResultSet result = assocS.executeQuery();
                // The attribute holds a comma-separated id list. For example " 4, 7" loses its
                // whitespace, giving "4,7", and parses to [4, 7]. A missing row or empty value
                // gives an empty list.
                if (result.next() && !result.getString(1).isEmpty()) {
                    String[] associations = result.getString(1).replaceAll("\\s", "").split(",");
                    log.debug("Associated device query returned {}", result.getString(1));
                    ArrayList<Integer> asscs = new ArrayList<>();
                    for (String assc : associations) {
                        asscs.add(Integer.parseInt(assc));
                    }
                    return asscs;
                } else {
                    return Collections.emptyList();
                }
            } catch(Exception e){
                log.warn("Failed when talking to db, or when parsing return: {}", e);
                return Collections.emptyList();
            }
    }
    });

    public void setConnectionFactory(ConnectionFactory connectionFactory) throws JMSException {
    	// Closes any previous connection before building a new one, so repeated calls do not leave
    	// connections open.
    	if(connection != null) {
    		closeJmsConnection();
    	}
        log.debug("Initializing AMQ connection.");
        connection = connectionFactory.createConnection();
        // Non-transacted session with automatic acknowledgement.
        session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
        destination = session.createTopic("amq.gis.topic");
        // The producer has no fixed destination. publish passes the topic on each send.
        publisher = session.createProducer(null);
        publisher.setDeliveryMode(DeliveryMode.NON_PERSISTENT);
        log.debug("AMQ connection established");
        // The connection is started only after the session and producer are ready.
        connection.start();
    }

    /**
     * Publishes a {@link GEOMessage} to the amq.gis.topic
     * @param msg
     * @return
     * @throws JMSException
     */
    public boolean publish(GEOMessage msg) throws JMSException {
        log.debug("Publishing new message to map");
        // The text message is built from the shared session, so the connection factory must have
        // been set.
        publisher.send(destination, msg.getTextMessage(session));
        return false; //TODO: Find out how to do error checking on this
    }

    /**
     * Trigger a cue on a sensor
     * @param sensor
     * @param id
     * @param azimuth
     * @param elevation
     * @return
     */
    public synchronized boolean cue(GEOSensor sensor, String id, int azimuth, int elevation) {
        // Sensor key shared with sensorGeoMap and sensorToCameraCache. For example, objid 12 and
        // id "a" give "12-a".
        String uniId = sensor.getObjid()+"-"+id;
        try{
            //populate the maps if they're not
            List<Integer> asscs = assocCache.get(sensor.getObjid());
            if(!asscs.isEmpty()){
                // With exactly one associated device, that device is the camera and no distance
                // check is done.
                if(asscs.size() == 1) {
                    sensorToCameraCache.put(uniId, asscs.get(0));
                } else {
                    try{
                        // With several devices, their positions are loaded so the nearest-camera
                        // loader can choose among them.
                        cameraLoadingCache.getAll(asscs);
                    } catch(CacheLoader.InvalidCacheLoadException e){
                        // cameras without a geo position are left out
                        log.debug("Not all associated cameras could be loaded: {}", e.getMessage());
                    }
                }
            }

            // Fails with InvalidCacheLoadException when neither a direct association nor a camera
            // within range exists for the key. The handler for that case returns false.
            int camId = sensorToCameraCache.get(uniId);
            if(camId != 0) {
                int adjAz;
                try{
                    // If the camera's position cannot be loaded, the raw azimuth is used without a
                    // north correction.
                    adjAz = azimuth + (int)cameraLoadingCache.get(camId).north_offset;
                } catch(CacheLoader.InvalidCacheLoadException e){
                    adjAz = azimuth;
                }
                // Only values above 180 are folded into the signed range. For example, azimuth 170
                // with offset 30 gives 200, which becomes -160.
                if(adjAz > 180){
                    adjAz -= 360;
                }
                log.info("Cueing [{}] to target : {}, {}", camId, adjAz, elevation);
                String strUrl = "http://localhost/ptz/cgi-bin/send_message.pl?data=";
                // The whole XML command is URL-encoded and passed as the data query parameter of
                // the local PTZ script.
                String msg = String.format("<PTZ_Command>do.ptz?dev=%d&mode=abs&pt=%d,%d&priority=1</PTZ_Command>",
                        camId, adjAz, elevation);
                log.debug("Sent ptz call: {}", httpGetRequest(strUrl + URLEncoder.encode(msg, "UTF-8")));
            }
            // True means the command was sent, or that camId was 0 and nothing was sent.
            return true;
        } catch(ExecutionException e){
            log.warn("Error accessing camera cache: {}", e);
        } catch(CacheLoader.InvalidCacheLoadException e){
            log.debug("Key not found in cache, and can't be loaded: ", e);
        } catch(IOException e){
            log.warn("Failed to slew camera: {}", e); //TODO: Handle errors better
        } catch(Exception e) {
            log.warn("failed for some other reason: {}", e);
        }

        return false;
    }

    /**
     * Trigger a cue on a sensor
     * @param sensor
     * @param id
     * @param senLat
     * @param senLon
     * @param azimuth
     * @param elevation
     * @return
     */
    public synchronized boolean cue(GEOSensor sensor, String id, double senLat, double senLon, int azimuth, int elevation) {
        sensorGeoMap.put(sensor.getObjid()+"-"+id, new GeoPos(senLat, senLon, 0, 0));
        return cue(sensor, id, azimuth, elevation);

    }

    public boolean createEvent(StratusEvent event) {
        // Serializes the event to JSON and submits it as the parameters field of a form-encoded
        // "create" action.
        ObjectMapper mapper = new ObjectMapper();
        try {
            String eventString = mapper.writeValueAsString(event);
            String strUrl = "http://127.0.0.1/api/privcall.php";
            HashMap<String, String> params = new HashMap<>();
            params.put("function", "submitAction");
            params.put("name", "create");
            params.put("parameters", eventString);
            params.put("properties", "{}");
            log.debug("Creating event: " + eventString);
            log.debug("Response: " + httpPostRequest(strUrl, params));
        } catch(IOException e){
            log.warn("Failed to post event: {}", e);
            return false;
        } catch(Exception e){
            log.warn("failed to create event:",e);
        }
        return true;
    }

    private String httpGetRequest(String strUrl) throws IOException {
        log.debug("GETting from {}", strUrl);
        URL url = new URL(strUrl);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod("GET");

        // HttpURLConnection throws IOException here for error statuses, so callers only see
        // successful bodies.
        InputStream is = connection.getInputStream();
        BufferedReader rd = new BufferedReader(new InputStreamReader(is));
        // Lines are joined without separators, so the returned body has its line breaks removed.
        StringBuilder response = new StringBuilder();
        String line;
        try (rd) {
            while ((line = rd.readLine()) != null) {
                response.append(line);
            }
        }
        return response.toString();
    }

    private String httpPostRequest(String strUrl, HashMap<String, String> parameters) throws IOException {
        log.debug("POSTing to {}", strUrl);
        String postContent ="";
        for(Map.Entry<String, String> param : parameters.entrySet()){
            // Only values are URL-encoded and keys are written as given. Order follows HashMap
            // iteration, so it is not fixed.
            postContent += String.format("&%s=%s", param.getKey(), URLEncoder.encode(param.getValue(), "UTF-8"));
        }
        // Drops the leading '&' added before the first pair. For example,
        // "&name=create&function=submitAction" becomes "name=create&function=submitAction".
        postContent = postContent.substring(1);
        URL url = new URL(strUrl);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // The encoded body is ASCII, so its byte count equals the number of bytes writeBytes
        // sends.
        connection.setRequestProperty("Content-Length", Integer.toString(postContent.getBytes().length));
        connection.setDoInput(true);
        connection.setDoOutput(true);

        // The request body has to be written and closed before the response stream is read.
        DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
        wr.writeBytes(postContent);
        wr.flush();
        wr.close();


        InputStream is = connection.getInputStream();
        BufferedReader rd = new BufferedReader(new InputStreamReader(is));
        StringBuilder response = new StringBuilder();
        String line;
        try (rd) {
            while ((line = rd.readLine()) != null) {
                response.append(line);
            }
        }
        return response.toString();
    }


    public void closeJmsConnection() throws JMSException {
        // Assumes setConnectionFactory has already created a connection.
        connection.stop();
        connection.close();
    }

    /**
     * All three statements come from one connection that is kept open for this object's lifetime.
     * The single-camera statement reuses the shared query with an extra obj filter.
     */
    public void setDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
        if(this.dataSource != null){
            try {
                java.sql.Connection conn = dataSource.getConnection();
                assocS = conn.prepareStatement(associatedDevicesQuery);
                objGeoQuery = conn.prepareStatement(objGeo);
                objGeoQuerySingle = conn.prepareStatement(objGeo+" AND o.obj=?");
            } catch (SQLException e) {
                log.warn("Encountered exception when looking in database: {}", e);
            }
        }
    }
}
