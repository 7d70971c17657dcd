package org.ksoap2.serialization;

import java.util.ArrayList;

/**
 * Replacement for ksoap2: a SOAP element (namespace, name) with named properties in order.
 */
public class SoapObject {

	String namespace;
	String name;
	ArrayList<String> propertyNames = new ArrayList<String>();
	ArrayList<Object> properties = new ArrayList<Object>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public SoapObject addProperty(String name, Object value) {
		propertyNames.add(name);
		properties.add(value);
		return this;
	}

	public Object getProperty(int index) {
		return properties.get(index);
	}
}
