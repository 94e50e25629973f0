package com.alvotro.geosensorsvc;

import com.alvotro.geosensorsvc.GEOSensor.DeviceFSM;
import com.alvotro.geosensorsvc.GEOSensor.GEOSensor;
import com.alvotro.geosensorsvc.GEOSensor.GeoSensorFactory;
import com.alvotro.geosensorsvc.GEOSensorConnector.GEOSensorConnector;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Dictionary;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.jms.ConnectionFactory;
import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * OSGi service that loads all the Geolocation sensors from the database and makes them publish their readings through
 * JMS.
 */
public class GeoSensorServiceImpl {
    private static final Logger log = LoggerFactory.getLogger(GeoSensorServiceImpl.class);
    private DataSource dataSource;
    private ConnectionFactory jmsConnectionFactory;

    // JMS Connector
    private final GEOSensorConnector geoSensorConnector = new GEOSensorConnector();

    /**
     * Executor running the sensor manager and the polling of all devices.
     */
    private ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(5);

    // Currently running devices, keyed by object id. Each entry keeps the data needed to detect changes and to stop
    // the device.
    protected ConcurrentHashMap<Integer, ActiveDevice> devices = new ConcurrentHashMap<Integer, ActiveDevice>();

    class SensorManager implements Runnable {
        /**
         * This will be called periodically to search for new sensors or changes in the configuration of previously
         * known sensors.
         */
        @Override
        public void run() {
            // Start by querying the DB; skip this run when it fails.
            Map<Integer, HashMap<String, String>> sensors = queryDB();
            if (sensors == null) {
                return;
            }

            log.debug("Found [{}] candidate sensors.", sensors.size());
            // Manage the content of the records that were found.
            for (Map.Entry<Integer, HashMap<String, String>> kvPair : sensors.entrySet()) {
                // get all params of each obj ...
                final int obj = kvPair.getKey();
                try {
                    final Map<String, String> params = kvPair.getValue();

                    String model = params.get("HW_MODEL");
                    if (model == null) {
                        log.warn("Sensor Device with no HW_MODEL set!");
                        continue;
                    }

                    // Check if this object has a running an instance
                    if (devices.containsKey(obj)) {
                        ActiveDevice device = devices.get(obj);
                        // Check for any changes (signaled by "stime" diff)
                        if (!Objects.equals(device.stime, params.get("stime"))) {
                            log.info(String.format("Found changed Sensor Device [%d], stopping it", obj));
                            // Signal stopping.
                            devices.get(obj).dev.cancel();
                            // Remove from list of running devices
                            devices.remove(obj);
                            //...Process is gonna re-instantiate them in the next runs.
                        } else {
                            log.debug("Sensor [{}] was seen again, but unchanged", obj);
                        }
                    } else {
                        // Now start the new Sensor instance.
                        if ("on".equals(params.get("ARCHSTATE"))) {
                            GEOSensor sensorDevice = GeoSensorFactory.build(obj, params, geoSensorConnector);
                            // Start up devices only if all is ok...
                            if (sensorDevice != null) {
                                log.info("Starting sensor [{}]", obj);
                                sensorDevice.init(scheduler);
                                ActiveDevice d = new ActiveDevice(params.get("stime"), sensorDevice);
                                devices.put(obj, d);
                            }
                        }
                    }
                } catch (Exception e) {
                    // An error with one sensor must not end the periodic run of the manager.
                    log.warn("Error managing Sensor Device [{}]: ", obj, e);
                }
            }
            // Stop the running devices whose sensor was deleted or removed.
            for (Integer obj : devices.keySet()) {
                if (!sensors.containsKey(obj)) {
                    log.info("Sensor Device [{}] is gone, stopping it", obj);
                    devices.get(obj).dev.cancel();
                    devices.remove(obj);
                }
            }
        }
    }

    // Query that retrieves all candidate sensor objects with their attributes.
    private final static String QUERY =
            "SELECT _objs.obj, stime, attr, val FROM _objs, _obj_attr"
                    + " WHERE _objs.obj = _obj_attr.obj AND otype='D' and subtype='S' and deleted=0;";

    /**
     * Query database to figure out what are the current active sensor devices. It returns a map, each entry of which
     * corresponds to the parameters of a sensor. The parameters themselves are also in the form of a map (key: string,
     * val:string). The stime is there to be used to figure out of the device has changed since the last loop. It
     * returns null when the database can't be read.
     */
    private Map<Integer, HashMap<String, String>> queryDB() {
        log.debug("Query database for all sensor devices");
        Connection conn = null;
        PreparedStatement stmt = null;
        ConcurrentHashMap<Integer, HashMap<String, String>> sensors = new ConcurrentHashMap<Integer, HashMap<String, String>>();
        try {
            conn = dataSource.getConnection();
            // Query that retrieves all candidate sensor objects
            stmt = conn.prepareStatement(QUERY);
            log.debug("Connection established to DB, executing Query: {}", QUERY);
            ResultSet rset = stmt.executeQuery();
            log.debug("Processing all sensor objects");
            // Consume all results and store sensor objects in the above map...
            while (rset.next()) {
                int obj = rset.getInt("obj");
                String attr = rset.getString("attr");
                String val = rset.getString("val");
                if (!sensors.containsKey(obj)) {
                    HashMap<String, String> kv = new HashMap<String, String>();
                    kv.put(attr, val);
                    kv.put("stime", rset.getString("stime"));
                    sensors.put(obj, kv);
                } else {
                    HashMap<String, String> kv = sensors.get(obj);
                    kv.put(attr, val);
                    sensors.put(obj, kv);
                }
            }
        } catch (SQLException e) {
            log.error("SQL Error when accessing database : " + e.getLocalizedMessage());
            return null;
        } catch (Exception e) {
            log.error("Some other error when accessing the database : " + e.getLocalizedMessage());
            return null;
        } finally {
            try {
                if (stmt != null) {
                    stmt.close();
                }
                if (conn != null) {
                    conn.close();
                }
            } catch (Exception e) {
                log.error(e.getLocalizedMessage());
            }
        }
        return sensors;
    }

    /**
     * Cancels all running devices and shuts down the scheduler.
     */
    public void stop() {
        log.info("Shutting down all Sensors");
        log.info("There are [{}] devices to shutdown", devices.size());
        // Let all devices know that it is time, go away ...
        for (Map.Entry<Integer, ActiveDevice> d : devices.entrySet()) {
            log.info("Shutting down obj [{}]", d.getKey());
            d.getValue().dev.cancel();
        }
        scheduler.shutdown();
        try {
            scheduler.awaitTermination(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            log.info("Interrupted while shutting down.");
        }
    }

    /**
     * Inner class used to keep track of individual devices. Mainly what is used is: 1. stime : which needs to be checked
     * for sensor changes. 2. dev : which is cancelled when the device changes or is gone, or the service shuts down.
     *
     */
    public class ActiveDevice {
        private String stime;
        private GEOSensor dev;

        public ActiveDevice(String stime, GEOSensor dev) {
            setSTime(stime);
            setDev(dev);
        }

        public void setSTime(String stime) {
            this.stime = stime;
        }

        public void setDev(GEOSensor dev) {
            this.dev = dev;
        }

        public DeviceFSM getState() {
            return dev.getState();
        }
    }

    /**
     * Start the service. This will start a Periodic Runner that will require the SensorManager. The components of the
     * service are already initialized at this point.
     */
    public void start() {
        log.info("Scheduling sensor manager.");
        scheduler.scheduleAtFixedRate(new SensorManager(),
                2, 5, TimeUnit.SECONDS);
    }

    // ************ OSGi associated methods ***************/
    /**
     * OSGI method to pass service to the service.
     */
    public void setDataSource(final DataSource dataSource) {
        this.dataSource = dataSource;
        this.geoSensorConnector.setDataSource(dataSource);
    }

    protected DataSource getDataSource() {
        return dataSource;
    }

    public void setConnectionFactory(final ConnectionFactory connectionFactory) {
        this.jmsConnectionFactory = connectionFactory;
        try {
            this.geoSensorConnector.setConnectionFactory(connectionFactory);
        } catch (Exception e) {
            log.error("Could not set ConnectionFactory: {}", e);
        }
    }

    public ConnectionFactory getJmsConnectionFactory() {
        return jmsConnectionFactory;
    }

    @SuppressWarnings( { "UnusedDeclaration", "rawtypes" })
    public void dbServiceAdded(final DataSource dataSource, final Dictionary d) {
        setDataSource(dataSource);
    }

    @SuppressWarnings( { "UnusedDeclaration", "rawtypes" })
    public void dbServiceRemoved(final DataSource dataSource, final Dictionary d) {
        this.dataSource = null;
    }

    @SuppressWarnings( { "UnusedDeclaration", "rawtypes" })
    public void jmsServiceAdded(final ConnectionFactory jmsConnectionFactory, final Dictionary d) {
        setConnectionFactory(jmsConnectionFactory);
    }

    @SuppressWarnings( { "UnusedDeclaration", "rawtypes" })
    public void jmsServiceRemoved(final ConnectionFactory jmsConnectionFactory, final Dictionary d) {
        this.jmsConnectionFactory = null;
        try {
            this.geoSensorConnector.closeJmsConnection();
        } catch (Exception e) {
            log.warn("Error closing JMS connection: {}", e);
        }
    }
}
