/*
 * JAXB binding for a CoT detail element: any child elements are kept as DOM elements in the any
 * list, which getAny creates on first call so callers never get null.
 */
package com.alvotro.geosensorsvc.GEOSensor.COTDeviceTypes.Event;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import org.w3c.dom.Element;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "detail")
public class Detail {

	@XmlAnyElement
	protected List<Element> any;

	public List<Element> getAny() {
		if (any == null) {
			any = new ArrayList<>();
		}
		return this.any;
	}

}
