/*
 * JAXB binding for an XML event element. Marshalling writes each non-null field as an attribute,
 * except point and detail, which become child elements, and unmarshalling fills the fields back.
 * Field access means the annotations on the fields, not the getters and setters, control the
 * mapping. The empty propOrder lets point and detail appear in either order.
 */
package com.alvotro.geosensorsvc.GEOSensor.COTDeviceTypes.Event;

import java.math.BigDecimal;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {})
@XmlRootElement(name = "event")
public class Event {

	// point is a required child element, while detail has no annotation and maps as an optional
	// element named detail.
	@XmlElement(required = true)
	protected Point point;
	protected Detail detail;
	// required=true shapes the generated schema and schema validation; unmarshalling without a
	// schema still leaves a missing attribute null. BigDecimal keeps the version text exact, so
	// 2.0 stays 2.0.
	@XmlAttribute(required = true)
	protected BigDecimal version;
	@XmlAttribute(required = true)
	protected String type;
	@XmlAttribute
	protected String access;
	@XmlAttribute
	protected String qos;
	@XmlAttribute
	protected String opex;
	@XmlAttribute(required = true)
	protected String uid;
	// The three timestamps are xs:dateTime values held as XMLGregorianCalendar, so time-zone
	// offsets and fractional seconds from the XML are kept.
	@XmlAttribute(required = true)
	@XmlSchemaType(name = "dateTime")
	protected XMLGregorianCalendar time;
	@XmlAttribute(required = true)
	@XmlSchemaType(name = "dateTime")
	protected XMLGregorianCalendar start;
	@XmlAttribute(required = true)
	@XmlSchemaType(name = "dateTime")
	protected XMLGregorianCalendar stale;
	@XmlAttribute(required = true)
	protected String how;

	public Point getPoint() {
		return point;
	}

	public void setPoint(Point value) {
		this.point = value;
	}

	public Detail getDetail() {
		return detail;
	}

	public void setDetail(Detail value) {
		this.detail = value;
	}

	public BigDecimal getVersion() {
		return version;
	}

	public void setVersion(BigDecimal value) {
		this.version = value;
	}

	public String getType() {
		return type;
	}

	public void setType(String value) {
		this.type = value;
	}

	public String getAccess() {
		return access;
	}

	public void setAccess(String value) {
		this.access = value;
	}

	public String getQos() {
		return qos;
	}

	public void setQos(String value) {
		this.qos = value;
	}

	public String getOpex() {
		return opex;
	}

	public void setOpex(String value) {
		this.opex = value;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String value) {
		this.uid = value;
	}

	public XMLGregorianCalendar getTime() {
		return time;
	}

	public void setTime(XMLGregorianCalendar value) {
		this.time = value;
	}

	public XMLGregorianCalendar getStart() {
		return start;
	}

	public void setStart(XMLGregorianCalendar value) {
		this.start = value;
	}

	public XMLGregorianCalendar getStale() {
		return stale;
	}

	public void setStale(XMLGregorianCalendar value) {
		this.stale = value;
	}

	public String getHow() {
		return how;
	}

	public void setHow(String value) {
		this.how = value;
	}

}
