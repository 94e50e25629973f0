package com.alvotro.geosensorsvc.GEOSensor;

import com.alvotro.geosensorsvc.GEOSensorConnector.GEOSensorConnector;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This is a Pollable Sensor. Polling is to be implemented in the targetPoller implementation of subclasses. A single
 * poll needs to finish within TIMEOUT, otherwise the polling loop ends. If you need polling to take or -is expected
 * to take- more time than TIMEOUT, then you need to use a second level of sub-polling in the targetPoller and not
 * rely on the period of the GEOSensor
 */
public abstract class GEOSensor {
    private final static Logger log = LoggerFactory.getLogger(GEOSensor.class);
    protected String devip;
    protected String model;
    protected int objid;
    protected int port = 0;

    // Maximum time in seconds to wait for targetPoller.
    protected long TIMEOUT = 15;
    // Pause between polls, in seconds.
    protected long POLLINT = 2;

    /**
     * Connector used to publish device events.
     */
    protected GEOSensorConnector gcon;
    // State of devices
    protected DeviceFSM state;

    // Whether the polling process has been canceled.
    protected AtomicBoolean canceled = new AtomicBoolean(false);

    // Executor service used to exec the polling process, the poller and the
    // action loop.
    private ScheduledExecutorService scheduler;

    // Future for targetPoller task.
    protected Future<Boolean> pollFuture;
    // Future for polling loop.
    protected Future loop;

    public GEOSensor(String devip, String model, int objid, GEOSensorConnector gcon, Map<String, String> attributes) {
        this.devip = devip;
        this.model = model;
        this.objid = objid;
        this.gcon = gcon;

        if (attributes != null) {
            if (attributes.containsKey("TIMEOUT")) {
                int t = Integer.parseInt(attributes.get("TIMEOUT"));
                TIMEOUT = (t > 0) ? t : 15;
            } else
                TIMEOUT = 15;
            if (attributes.containsKey("POLLINT")) {
                int t = Integer.parseInt(attributes.get("POLLINT"));
                POLLINT = (t > 0) ? t : 2;
            } else
                POLLINT = 2;
            if (attributes.containsKey("PORT")) {
                this.port = Integer.parseInt(attributes.get("PORT"));
            }
        }
        setState(DeviceFSM.DISCONNECTED);
    }

    /**
     * Class used for polling.
     */
    public class Poller implements Callable<Boolean> {
        // Do the work of the poller
        // A true value means continue looping, a false value means stop...
        public Boolean call() throws Exception {
            return targetPoller();
        }
    }

    // This is where polling logic goes and returns whether to continue. Blocking
    // is fine, preferrably not lengthy.
    abstract protected boolean targetPoller();

    /**
     * Try to cleanly cancel the device. Waits for loop to stop.
     */
    public boolean cancel() {
        log.info("Cancelling device [{}]", objid);
        canceled.set(true);
        if (getState() == DeviceFSM.DISCONNECTED) {
            return true;
        }
        try {
            loop.get(TIMEOUT * 2, TimeUnit.SECONDS);
            return true;
        } catch (Exception e) {
            log.warn("Timed out waiting for device to stop [{}] : ", objid, e);
            return false;
        }
    }

    /**
     * Initialize sensor and start polling. This is to be called after setting up the sensor. Until the device is
     * canceled, the loop keeps submitting the Poller and waiting for it with TIMEOUT. Always returns true.
     */
    public boolean init(ScheduledExecutorService scheduler) {
        log.debug("Scheduling device polling process [{}]", getObjid());
        // Retain reference to executor service.
        this.scheduler = scheduler;
        // Loop to monitor polling process.
        loop = scheduler.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    while (!canceled.get() && !scheduler.isShutdown() && !Thread.interrupted()) {
                        log.debug("Scheduling poll cycle [{}]", objid);
                        // Polling process
                        pollFuture = scheduler.submit(new Poller());
                        // Wait for polling to finish, abort
                        // in case of timeout.
                        if (pollFuture.get(TIMEOUT, TimeUnit.SECONDS)) {
                            // Everything is ok.
                        } else {
                            // Poller asked to stop; only logged, the loop goes on.
                            log.info("Device signaled to stop polling [{}]", objid);
                        }
                        Thread.sleep(POLLINT * 1000L);
                    }
                } catch (Exception e) {
                    log.warn("Device polling interrupted [{}]: ", objid, e.getLocalizedMessage());
                } finally {
                    setState(DeviceFSM.DISCONNECTED);
                }
            }
        });
        return true;
    }

    /********* Getters and Setters ********/
    public String getDevip() {
        return devip;
    }

    public DeviceFSM getState() {
        return state;
    }

    public void setState(DeviceFSM newstate) {
        if (newstate != this.state) {
            // This is just to make sure we don't put events in the queue when there is no change
            this.state = newstate;
            this.state.enter(gcon, this);
        }
    }

    public void setDevip(String devip) {
        this.devip = devip;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public int getObjid() {
        return objid;
    }

    public void setObjid(int objid) {
        this.objid = objid;
    }
}
