/*
 * Holds the message and numeric code of a failed request for HTTPClient's failure callback, either
 * read from a server error object or filled with defaults.
 */
package com.calrolin.serviziopubblico.http;

import org.json.JSONException;
import org.json.JSONObject;

public class HTTPFault {
	
	private static String RESPONSE_TYPE_ITEM = "response_type";
	private static String CODE_ITEM = "response_code";
	private static String MESSAGE_ITEM = "message";
	
	private String message = null;
	private int code;
	
	/**
	 * A missing message becomes "Unknown reason" and a missing or non-numeric response_code
	 * becomes -1, each checked separately.
	 */
	public HTTPFault(JSONObject response) {
		try {
			message = response.getString(HTTPFault.MESSAGE_ITEM);
		} catch (JSONException e) {
			message = "Unknown reason";
		}
		try {
			code = response.getInt(HTTPFault.CODE_ITEM);
		} catch (JSONException e) {
			code = -1;
		}
	}
	
	public HTTPFault(String message) {
		this.message = message;
		this.code = -1;
	}
	
	public HTTPFault() {
		this.message = "Unknown reason";
		this.code = -1;
	}
	
	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}
	
	
	
	
	
	

}
