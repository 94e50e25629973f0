/*
 * Holds the string fields of a Stratus event built from a GEO sensor, a time and a message text.
 * The constructor fills the object id, name, timestamps and fixed defaults; every field, including
 * those it leaves unset, can then be read or replaced through its getter and setter pair. All
 * values, numbers included, are kept as strings.
 */
package com.alvotro.geosensorsvc.Types;

import com.alvotro.geosensorsvc.GEOSensor.GEOSensor;

import java.util.Date;

/**
 * Holds the fields of a Stratus event.
 */
public class StratusEvent {
    private String name;
    private String source;
    private String eventtype;
    private String objid;
    private String msg;
    private String note;
    private String utc_from;
    private String utc_to;
    private String utc_when;

    private String properties;
    private String eventid;
    private String witnesses;
    private String priority;

    /**
     * A null sensor or time throws NullPointerException because both are dereferenced straight
     * away.
     */
    public StratusEvent(GEOSensor sensor, Date time, String msg) {
        // Timestamps are stored in seconds
        long timestamp = time.getTime() / 1000;

        // The sensor's numeric object id is kept as its decimal string, e.g. 42 becomes "42".
        objid = String.valueOf(sensor.getObjid());
        this.msg = msg;

        // The from, to and when times all hold the same value, the milliseconds cut to whole
        // seconds by integer division, e.g. 1234567 ms gives "1234".
        utc_from = String.valueOf(timestamp);
        utc_to = String.valueOf(timestamp);
        utc_when = String.valueOf(timestamp);

        // Priority, event type and source start as fixed codes that callers can overwrite with the
        // setters.
        priority = "3";
        eventtype = "1";
        source = "3";
        name = sensor.getModel();

        // Properties starts empty, while note, eventid and witnesses stay null until their setters
        // are called.
        properties = "";
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getEventtype() {
        return eventtype;
    }

    public void setEventtype(String eventtype) {
        this.eventtype = eventtype;
    }

    public String getObjid() {
        return objid;
    }

    public void setObjid(String objid) {
        this.objid = objid;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getUtc_from() {
        return utc_from;
    }

    public void setUtc_from(String utc_from) {
        this.utc_from = utc_from;
    }

    public String getUtc_to() {
        return utc_to;
    }

    public void setUtc_to(String utc_to) {
        this.utc_to = utc_to;
    }

    public String getUtc_when() {
        return utc_when;
    }

    public void setUtc_when(String utc_when) {
        this.utc_when = utc_when;
    }

    public String getProperties() {
        return properties;
    }

    public void setProperties(String properties) {
        this.properties = properties;
    }

    public String getEventid() {
        return eventid;
    }

    public void setEventid(String eventid) {
        this.eventid = eventid;
    }

    public String getWitnesses() {
        return witnesses;
    }

    public void setWitnesses(String witnesses) {
        this.witnesses = witnesses;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }
}
