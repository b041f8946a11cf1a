// Stand-in for the Facebook SDK 3.0 GraphUser: the properties of a user.
package com.facebook.model;

import java.util.Map;

public class GraphUser {
	private final Map<String, Object> properties;

	public GraphUser(Map<String, Object> properties) {
		this.properties = properties;
	}

	public String getId() {
		return (String) properties.get("id");
	}

	public String getName() {
		return (String) properties.get("name");
	}

	public Object getProperty(String name) {
		return properties.get(name);
	}
}
