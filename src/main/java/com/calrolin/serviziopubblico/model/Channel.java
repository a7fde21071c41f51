package com.calrolin.serviziopubblico.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A channel: "id" and "titolo" are required. Its items come from "articoli" only when the reply
 * carries them; otherwise getItems() is null and the channel's list loads them itself.
 */
public class Channel implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private String title;
	private ArrayList<Item> items;

	public Channel(JSONObject jsonObj) throws JSONException {
		this.id = jsonObj.getInt("id");
		this.title = jsonObj.getString("titolo");
		JSONArray array = jsonObj.optJSONArray("articoli");
		if (array != null) {
			items = new ArrayList<Item>();
			for (int i = 0; i < array.length(); i++) {
				items.add(new Item(array.getJSONObject(i)));
			}
		}
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public List<Item> getItems() {
		return items;
	}
}
