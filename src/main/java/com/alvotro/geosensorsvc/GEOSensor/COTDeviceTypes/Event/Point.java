/*
 * JAXB binding for an XML point element whose five required decimal attributes, lat, lon, hae, ce
 * and le, map one to one onto the fields, with field access making the fields carry the mapping.
 */
package com.alvotro.geosensorsvc.GEOSensor.COTDeviceTypes.Event;

import java.math.BigDecimal;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "point")
public class Point {

	/**
	 * BigDecimal keeps the attribute text's precision, so 38.8977 round-trips without binary
	 * floating-point rounding; required affects only the schema and validation.
	 */
	@XmlAttribute(required = true)
	protected BigDecimal lat;
	@XmlAttribute(required = true)
	protected BigDecimal lon;
	@XmlAttribute(required = true)
	protected BigDecimal hae;
	@XmlAttribute(required = true)
	protected BigDecimal ce;
	@XmlAttribute(required = true)
	protected BigDecimal le;

	public BigDecimal getLat() {
		return lat;
	}

	public void setLat(BigDecimal value) {
		this.lat = value;
	}

	public BigDecimal getLon() {
		return lon;
	}

	public void setLon(BigDecimal value) {
		this.lon = value;
	}

	public BigDecimal getHae() {
		return hae;
	}

	public void setHae(BigDecimal value) {
		this.hae = value;
	}

	public BigDecimal getCe() {
		return ce;
	}

	public void setCe(BigDecimal value) {
		this.ce = value;
	}

	public BigDecimal getLe() {
		return le;
	}

	public void setLe(BigDecimal value) {
		this.le = value;
	}

}
