package com.calrolin.serviziopubblico.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The next live start, "data" as "yyyy-MM-dd HH:mm:ss".
 */
public class Countdown {
	private String date;

	public Countdown(JSONObject jsonObj) throws JSONException {
		this.date = jsonObj.getString("data");
	}

	public String getDate() {
		return date;
	}
}
