package com.peltera.NewestGps2014_Google_LinkOO.model;

/** One request parameter of a web method: the element name and its value. */
public class WebServiceProperty {
	public String name;
	public Object value;

	public WebServiceProperty(String name, Object value) {
		this.name = name;
		this.value = value;
	}
}
