package com.calrolin.serviziopubblico.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One streaming profile of the live channel: its name and stream url.
 */
public class Profile {
	private String name;
	private String url;

	public Profile(JSONObject jsonObj) throws JSONException {
		this.name = jsonObj.getString("nome");
		this.url = jsonObj.getString("url");
	}
}
