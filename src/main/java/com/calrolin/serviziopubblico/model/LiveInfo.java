/*
 * Holds the live-stream state decoded from a JSON object. The live flag, the streaming address and
 * a countdown are required, while the profile list is read on a best-effort basis.
 */
package com.calrolin.serviziopubblico.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveInfo {
	private int live;
	private Countdown countdown;
	private ArrayList<Profile> profiles;
	private String url_streaming;
	
	
	public int getLive() {
		return live;
	}
	public void setLive(int live) {
		this.live = live;
	}
	
	public String getUrl_streaming() {
		return url_streaming;
	}
	public void setUrl_streaming(String url_streaming) {
		this.url_streaming = url_streaming;
	}
	public Countdown getCountdown() {
		return countdown;
	}
	public void setCountdown(Countdown countdown) {
		this.countdown = countdown;
	}
	public ArrayList<Profile> getProfiles() {
		return profiles;
	}
	public void setProfiles(ArrayList<Profile> profiles) {
		this.profiles = profiles;
	}	
	
	public LiveInfo(JSONObject jsonObject) throws JSONException {
		fillFields(jsonObject);
	}
	
	private void fillFields(JSONObject jsonObj) throws JSONException {
		this.live = jsonObj.getInt("live");
		this.url_streaming = jsonObj.getString("url_streaming_iphone");
		// countdown arrives as a JSON string rather than a nested object, so it is parsed a second
		// time before the Countdown is built; a malformed string throws out of the constructor.
		String countdown_str = jsonObj.getString("countdown");
		JSONObject obj = new JSONObject(countdown_str);
		this.countdown = new Countdown(obj);
		// Any JSONException here is swallowed. profiles stays null if profili is missing or
		// unparsable, and keeps only the profiles read so far if a later element fails.
		try{
		String profiles_str = jsonObj.getString("profili");
		JSONArray array = new JSONArray(profiles_str);
		profiles = new ArrayList<Profile>();
		for(int i=0; i<array.length(); i++){
			Profile profile = new Profile(array.getJSONObject(i));
			profiles.add(profile);
		}
		}catch(JSONException e){
			
		}
	}
}
