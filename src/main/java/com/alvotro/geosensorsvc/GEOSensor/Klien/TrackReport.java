/*
 * JAXB root binding for the TrackReport document that KlienDevice polls: radar identity, report
 * time, radar position, a declared track count and the repeated RadarTrack entries. KlienDevice
 * unmarshals it when the root element is TrackReport, converts timeStamp to epoch seconds and
 * walks getRadarTrack() to publish one target per entry. The other fields are carried but not read
 * there.
 */
package com.alvotro.geosensorsvc.GEOSensor.Klien;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <p>Java class for anonymous complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "radarId",
    "radarName",
    "timeStamp",
    "radarLocation",
    "numberOFTracks",
    "radarTrack"
})
@XmlRootElement(name = "TrackReport")
public class TrackReport {

    // Primitive, so a missing RadarId reads as 0.
    @XmlElement(name = "RadarId")
    protected int radarId;
    @XmlElement(name = "RadarName")
    protected String radarName;
    // Parsed as xs:dateTime. toGregorianCalendar() in KlienDevice uses the value's own offset, or
    // the JVM default zone when the text has none, so the same text can give different epoch
    // seconds on hosts in different zones. Since the value is read inside the track loop, a report
    // without it fails the poll only when it has at least one track.
    @XmlElement(name = "TimeStamp", required = true)
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar timeStamp;
    // Radar position, in the same LatLonType shape as a track's LatLon.
    @XmlElement(name = "RadarLocation", required = true)
    protected LatLonType radarLocation;
    // Arbitrary-size non-negative count as sent. It is not compared with the length of radarTrack,
    // so iteration follows the list.
    @XmlElement(name = "NumberOFTracks", required = true)
    @XmlSchemaType(name = "nonNegativeInteger")
    protected BigInteger numberOFTracks;
    // One entry per RadarTrack element, in document order; null until unmarshalling adds one or
    // getRadarTrack() is called.
    @XmlElement(name = "RadarTrack")
    protected List<RadarTrack> radarTrack;

    /**
     * Gets the value of the radarId property.
     * 
     */
    public int getRadarId() {
        return radarId;
    }

    /**
     * Sets the value of the radarId property.
     * 
     */
    public void setRadarId(int value) {
        this.radarId = value;
    }

    /**
     * Gets the value of the radarName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getRadarName() {
        return radarName;
    }

    /**
     * Sets the value of the radarName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setRadarName(String value) {
        this.radarName = value;
    }

    /**
     * Gets the value of the timeStamp property.
     * 
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public XMLGregorianCalendar getTimeStamp() {
        return timeStamp;
    }

    /**
     * Sets the value of the timeStamp property.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public void setTimeStamp(XMLGregorianCalendar value) {
        this.timeStamp = value;
    }

    /**
     * Gets the value of the radarLocation property.
     * 
     * @return
     *     possible object is
     *     {@link LatLonType }
     *     
     */
    public LatLonType getRadarLocation() {
        return radarLocation;
    }

    /**
     * Sets the value of the radarLocation property.
     * 
     * @param value
     *     allowed object is
     *     {@link LatLonType }
     *     
     */
    public void setRadarLocation(LatLonType value) {
        this.radarLocation = value;
    }

    /**
     * Gets the value of the numberOFTracks property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getNumberOFTracks() {
        return numberOFTracks;
    }

    /**
     * Sets the value of the numberOFTracks property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setNumberOFTracks(BigInteger value) {
        this.numberOFTracks = value;
    }

    /**
     * Gets the value of the radarTrack property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the radarTrack property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getRadarTrack().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link RadarTrack }
     * 
     * 
     */
    public List<RadarTrack> getRadarTrack() {
        // Never returns null: a report with no tracks yields an empty list, so the poll loop
        // publishes nothing and still succeeds.
        if (radarTrack == null) {
            radarTrack = new ArrayList<>();
        }
        return this.radarTrack;
    }

}
