/*
 * JAXB binding for one RadarTrack element of a TrackReport. It holds the track number, an optional
 * label, a position, COG and SOG, status strings, optional fusion data and camera numbers, filled
 * field by field in propOrder. KlienDevice reads only Id, LatLon, COG and SOG when building a
 * RadarTarget. Because the class is also a root element, a document whose root is RadarTrack
 * unmarshals to it.
 */
package com.alvotro.geosensorsvc.GEOSensor.Klien;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Id" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="Label" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="LatLon" type="{}LatLonType"/>
 *         &lt;element name="COG" type="{http://www.w3.org/2001/XMLSchema}float"/>
 *         &lt;element name="SOG" type="{http://www.w3.org/2001/XMLSchema}float"/>
 *         &lt;element name="TrackStatus" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="AlarmStatus" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="Fused" type="{}FusedType" minOccurs="0"/>
 *         &lt;element name="Camera" type="{http://www.w3.org/2001/XMLSchema}int" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "id",
    "label",
    "latLon",
    "cog",
    "sog",
    "trackStatus",
    "alarmStatus",
    "fused",
    "camera"
})
@XmlRootElement(name = "RadarTrack")
public class RadarTrack {

    // Primitive, so an absent Id becomes 0. KlienDevice uses this value as the id_times key and
    // inside the published target id, so two tracks with the same Id share one history.
    @XmlElement(name = "Id")
    protected int id;
    // Optional, so null when absent.
    @XmlElement(name = "Label")
    protected String label;
    // required only shapes the schema. The Unmarshaller that KlienDevice creates has no schema
    // attached, so a track without LatLon leaves null here, and KlienDevice's getLatLon().getLat()
    // call then throws and fails that poll.
    @XmlElement(name = "LatLon", required = true)
    protected LatLonType latLon;
    // COG and SOG are primitive floats that default to 0.0 when the element is absent; both are
    // passed unchanged into RadarTarget.
    @XmlElement(name = "COG")
    protected float cog;
    @XmlElement(name = "SOG")
    protected float sog;
    // Kept as raw text; no allowed values are checked.
    @XmlElement(name = "TrackStatus", required = true)
    protected String trackStatus;
    @XmlElement(name = "AlarmStatus")
    protected String alarmStatus;
    // Null when no Fused element is present; FusedType describes its content.
    @XmlElement(name = "Fused")
    protected FusedType fused;
    // Each repeated Camera element appends one Integer to this list; the list stays null until an
    // element arrives or getCamera() is called.
    @XmlElement(name = "Camera", type = Integer.class)
    protected List<Integer> camera;

    // JAXB needs this public no-arg constructor to create the object before filling its fields.
    public RadarTrack() {
    }
    
    
    /**
     * Gets the value of the id property.
     * 
     */
    public int getId() {
        return id;
    }

    /**
     * Sets the value of the id property.
     * 
     */
    public void setId(int value) {
        this.id = value;
    }

    /**
     * Gets the value of the label property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getLabel() {
        return label;
    }

    /**
     * Sets the value of the label property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setLabel(String value) {
        this.label = value;
    }

    /**
     * Gets the value of the latLon property.
     * 
     * @return
     *     possible object is
     *     {@link LatLonType }
     *     
     */
    public LatLonType getLatLon() {
        return latLon;
    }

    /**
     * Sets the value of the latLon property.
     * 
     * @param value
     *     allowed object is
     *     {@link LatLonType }
     *     
     */
    public void setLatLon(LatLonType value) {
        this.latLon = value;
    }

    /**
     * Gets the value of the cog property.
     * 
     */
    public float getCOG() {
        // Returns the raw float; KlienDevice forwards it without unit conversion.
        return cog;
    }

    /**
     * Sets the value of the cog property.
     * 
     */
    public void setCOG(float value) {
        this.cog = value;
    }

    /**
     * Gets the value of the sog property.
     * 
     */
    public float getSOG() {
        return sog;
    }

    /**
     * Sets the value of the sog property.
     * 
     */
    public void setSOG(float value) {
        this.sog = value;
    }

    /**
     * Gets the value of the trackStatus property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTrackStatus() {
        return trackStatus;
    }

    /**
     * Sets the value of the trackStatus property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTrackStatus(String value) {
        this.trackStatus = value;
    }

    /**
     * Gets the value of the alarmStatus property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getAlarmStatus() {
        return alarmStatus;
    }

    /**
     * Sets the value of the alarmStatus property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setAlarmStatus(String value) {
        this.alarmStatus = value;
    }

    /**
     * Gets the value of the fused property.
     * 
     * @return
     *     possible object is
     *     {@link FusedType }
     *     
     */
    public FusedType getFused() {
        return fused;
    }

    /**
     * Sets the value of the fused property.
     * 
     * @param value
     *     allowed object is
     *     {@link FusedType }
     *     
     */
    public void setFused(FusedType value) {
        this.fused = value;
    }

    /**
     * Gets the value of the camera property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the camera property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getCamera().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Integer }
     * 
     * 
     */
    public List<Integer> getCamera() {
        // Lazy creation means this never returns null; a track with no Camera elements gets an
        // empty list on the first call.
        if (camera == null) {
            camera = new ArrayList<>();
        }
        return this.camera;
    }

}
