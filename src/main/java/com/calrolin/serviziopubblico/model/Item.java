/*
 * Holds one content entry decoded from a JSON object with Italian keys, or built empty through the
 * no-argument constructor and the setters. The JSON constructor hands the object to fillFields,
 * which copies each key into a field. The remaining members are plain accessors, and the class is
 * Serializable so an instance can be passed around as a whole.
 */
package com.calrolin.serviziopubblico.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Item implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id_item;
	private int id_channel;
	private String name;
	private String description;
	private String url_thumb;
	private String url_video;
	private String canonical_url;
	private String creation_date;
	/**
	 * Marker set only through setEmpty; the JSON constructor leaves it false.
	 */
	private boolean empty = false;
	private String url_thumb2;
	
	public Item(){
		
	}
	
	public Item(JSONObject jsonObject) throws JSONException {
		fillFields(jsonObject);
	}
	
	/**
	 * Keys read with getInt or getString are required, so a missing id, canale_id, nome,
	 * canonical_url or data_creazione throws JSONException and aborts construction. Keys read with
	 * optString come back as an empty string when absent.
	 */
	private void fillFields(JSONObject jsonObj) throws JSONException {
		this.id_item = jsonObj.getInt("id");
		this.id_channel = jsonObj.getInt("canale_id");
		this.name = jsonObj.getString("nome");
		this.description = jsonObj.optString("descrizione");
		// When descrizione is absent or empty the text of contenuto is used instead, so an entry
		// that carries only contenuto still gets a description.
		if(this.description == null ){
			this.description = jsonObj.optString("contenuto");
		}else if(this.description.length() == 0){
			this.description = jsonObj.optString("contenuto");
		}
		this.url_thumb = jsonObj.optString("url_thumb");
		this.url_thumb2 = jsonObj.optString("url_thumb2");
		this.url_video = jsonObj.optString("url_video");
		this.canonical_url = jsonObj.getString("canonical_url");
		this.creation_date = jsonObj.getString("data_creazione");
	}
	
	public int getId_item() {
		return id_item;
	}
	public void setId_item(int id_item) {
		this.id_item = id_item;
	}
	public int getId_channel() {
		return id_channel;
	}
	public void setId_channel(int id_channel) {
		this.id_channel = id_channel;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getUrl_thumb() {
		return url_thumb;
	}
	public void setUrl_thumb(String url_thumb) {
		this.url_thumb = url_thumb;
	}
	public String getUrl_video() {
		return url_video;
	}
	public void setUrl_video(String url_video) {
		this.url_video = url_video;
	}
	public String getCanonical_url() {
		return canonical_url;
	}
	public void setCanonical_url(String canonical_url) {
		this.canonical_url = canonical_url;
	}
	public String getCreation_date() {
		return creation_date;
	}
	public void setCreation_date(String creation_date) {
		this.creation_date = creation_date;
	}

	public boolean isEmpty() {
		return empty;
	}

	public void setEmpty(boolean empty) {
		this.empty = empty;
	}

	public String getUrl_thumb2() {
		return url_thumb2;
	}

	public void setUrl_thumb2(String url_thumb2) {
		this.url_thumb2 = url_thumb2;
	}
}
