/*
 * Fetches content from a remote web service and hands the parsed results to one
 * HTTPWrapperListener. Each public request method replaces the shared httpClient field with a new
 * HTTPClient, puts any parameters into a TreeMap as strings, and starts a named remote method in
 * the background with this object as the callback. When the reply arrives, requestDidFinish picks
 * a branch by comparing httpClient.methodName with the method-name constants. It reads the first
 * JSON object of the reply, builds Item, Channel or LiveInfo objects, and calls the matching
 * listener method. Replies are routed by the field, not by the client passed in, so a wrapper
 * should carry only one request at a time.
 */
package com.calrolin.serviziopubblico.http;

import android.util.Log;

import com.calrolin.serviziopubblico.conf.AppConfiguration;
import com.calrolin.serviziopubblico.model.Channel;
import com.calrolin.serviziopubblico.model.Item;
import com.calrolin.serviziopubblico.model.LiveInfo;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HTTPWrapper implements HTTPClient.HTTPClientCallback{
	
	/**
	 * Replaced by every request method and read by requestDidFinish to decide how to parse the
	 * reply.
	 */
	private HTTPClient httpClient;
	private HTTPWrapperListener listener;
	
	private static final String TAG = "HTTPWrapper";

	/**
	 * Each constant is both the remote method name sent by HTTPClient and the key compared
	 * case-insensitively in requestDidFinish.
	 */
	private static final String get_ws_address = "get_ws_address";
	private static final String get_oggi_su_sp = "get_oggi_su_sp";
	private static final String get_articolo_main = "get_articolo_main";
	private static final String get_correlati = "get_correlati" ;
	private static final String get_count_correlati = "get_count_correlati";
	private static final String search_articoli = "search_articoli";
	private static final String get_canali_fissi = "get_canali_fissi";
	private static final String get_articoli_iphone = "get_articoli_iphone";
	private static final String is_live = "is_live";
	private static final String get_clip = "get_clip";

	public HTTPWrapper(HTTPWrapperListener listener){
		this.listener = listener;
	}
	
	public void getWsAddress(){
		// This is the only request built without AppConfiguration.getWsLink(). Its reply's wsurl
		// field is what reaches getWsAddressResponse.
		httpClient = new HTTPClient();
		try {
			httpClient.executeMethodInBackground(this,get_ws_address, null);
		} catch (UnsupportedEncodingException e1) {
			// An encoding failure while the request is started is reported at once, before any
			// callback from the client.
			listener.requestDidFail("Encoding error");
		}
	}
	
	public void getTodayOn(){
		
		Log.i("TEST",AppConfiguration.getWsLink());
		
		httpClient = new HTTPClient(AppConfiguration.getWsLink());
		try {
			httpClient.executeMethodInBackground(this,get_oggi_su_sp, null);
		} catch (UnsupportedEncodingException e) {
			listener.requestDidFail("Encoding error");
		}
	}
	
	public void getMainItem(){
		
		httpClient = new HTTPClient(AppConfiguration.getWsLink());
		try {
			httpClient.executeMethodInBackground(this,get_articolo_main, null);
		} catch (UnsupportedEncodingException e) {
			listener.requestDidFail("Encoding error");
		}
	}
	
	public void isLive(){
		
		httpClient = new HTTPClient(AppConfiguration.getWsLink());
		try {
			httpClient.executeMethodInBackground(this,is_live, null);
		} catch (UnsupportedEncodingException e) {
			listener.requestDidFail("Encoding error");
		}
	}
	
	public void getRelatesItemsNum(int id_item){
		httpClient = new HTTPClient(AppConfiguration.getWsLink());
		// TreeMap keeps the parameter keys in name order.
		TreeMap<String, String> params = new TreeMap<String, String>();
		// Turns the int into its decimal text, so 42 becomes "42".
		params.put("articolo_id", id_item + "");
		try {
			httpClient.executeMethodInBackground(this, get_count_correlati, params);
		} catch (UnsupportedEncodingException e) {
			listener.requestDidFail("Encoding error");
		}
	}
	
	public void getClip(int id_item){
		httpClient = new HTTPClient(AppConfiguration.getWsLink());
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("articolo_id", id_item + "");
		Log.i("TEST",id_item + "");
		try {
			httpClient.executeMethodInBackground(this, get_clip, params);
		} catch (UnsupportedEncodingException e) {
			listener.requestDidFail("Encoding error");
		}
	}
	
	public void getStaticChannels(){
		
		httpClient = new HTTPClient(AppConfiguration.getWsLink());
		try {
			httpClient.executeMethodInBackground(this,get_canali_fissi, null);
		} catch (UnsupportedEncodingException e) {
			listener.requestDidFail("Encoding error");
		}
	}
	
	public void getIPhoneItemsForChannels(){
		
		httpClient = new HTTPClient(AppConfiguration.getWsLink());
		try {
			httpClient.executeMethodInBackground(this,get_articoli_iphone, null);
		} catch (UnsupportedEncodingException e) {
			listener.requestDidFail("Encoding error");
		}
	}
	
	public void searchItem(int id_channel ,String txt){
		httpClient = new HTTPClient(AppConfiguration.getWsLink());
		TreeMap<String, String> params = new TreeMap<String, String>();
		// With -1, the canale_id key is left out of the request entirely.
		if(id_channel != -1) params.put("canale_id", id_channel + "");
		// Concatenating with "" turns a null txt into the text "null" rather than failing.
		params.put("string", txt + "");
		
		try {
			httpClient.executeMethodInBackground(this, search_articoli, params);
		} catch (UnsupportedEncodingException e) {
			listener.requestDidFail("Encoding error");
		}
	}
	
	/**
	 * This is the paged form of the search. For example, searchItem(5, "", "21", "") sends
	 * canale_id=5, limit=21, page_num="" and string="".
	 */
	public void searchItem(int id_channel ,String txt, String limit, String page_num){
		httpClient = new HTTPClient(AppConfiguration.getWsLink());
		TreeMap<String, String> params = new TreeMap<String, String>();
		if(id_channel != -1) params.put("canale_id", id_channel + "");
		params.put("string", txt + "");
		params.put("limit", limit + "");
		params.put("page_num", page_num + "");
		
		try {
			httpClient.executeMethodInBackground(this, search_articoli, params);
		} catch (UnsupportedEncodingException e) {
			listener.requestDidFail("Encoding error");
		}
	}
	
	public void getRelatesItems(int id_item,int limit, int page_num){
		
		httpClient = new HTTPClient(AppConfiguration.getWsLink());
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("articolo_id", id_item + "");
		params.put("limit", limit + "");
		params.put("page_num", page_num + "");
		try {
			httpClient.executeMethodInBackground(this, get_correlati, params);
		} catch (UnsupportedEncodingException e) {
			listener.requestDidFail("Encoding error");
		}
	}
	
	
	@Override
	public void requestDidFinish(HTTPClient client, List<JSONObject> array) {
		
		Log.d(TAG,"requestDidFinish");

		// Branches on the field rather than the client argument, so the latest request started on
		// this wrapper decides the parsing.
		if(httpClient.methodName.equalsIgnoreCase(get_ws_address))
		{
			try {
				// Only JSONException is caught here. An empty reply list or a wsurl that is not a
				// String ends in an exception other than Parse error.
				listener.getWsAddressResponse((String) array.get(0).get("wsurl"));
			} catch (JSONException e) {
				listener.requestDidFail("Parse error");
			}
		}
		
		else if(httpClient.methodName.equalsIgnoreCase(get_articolo_main))
		{
			try{
				Item item = new Item(array.get(0));
				listener.getMainItemResponse(item);
			}catch(JSONException e){
				listener.requestDidFail("Parse error");
			}
		}
		
		else if(httpClient.methodName.equalsIgnoreCase(is_live))
		{
			try{
				LiveInfo li = new LiveInfo(array.get(0));
				listener.isLiveResponse(li);
			}catch(JSONException e){
				listener.requestDidFail("Parse error");
			}
		}
		
		else if(httpClient.methodName.equalsIgnoreCase(get_clip))
		{
			try{
				// Every element of "articoli" becomes an Item. One malformed element aborts the
				// whole list, so the listener gets only Parse error.
				JSONArray arrays = array.get(0).getJSONArray("articoli");
				List<Item> items = new ArrayList<Item>();
				for(int i = 0; i < arrays.length(); i++){
					items.add(new Item(arrays.getJSONObject(i)));
				}
				listener.getClipResponse(items);

			}catch(JSONException e){
				listener.requestDidFail("Parse error");
			}
		}
		
		else if(httpClient.methodName.equalsIgnoreCase(get_oggi_su_sp))
		{
			try {
				JSONArray arrays = array.get(0).getJSONArray("articoli");
				List<Item> items = new ArrayList<Item>();
				for(int i = 0; i < arrays.length(); i++){
					items.add(new Item(arrays.getJSONObject(i)));
				}
				listener.getTodayOnResponse(items);

			} catch (JSONException e) {
				listener.requestDidFail("Parse error");
			}
		}
		
		else if(httpClient.methodName.equalsIgnoreCase(get_count_correlati)){
			try {
				// This branch catches every Exception, so an empty reply list or a missing
				// num_articoli both end as Parse error.
				int num = array.get(0).getInt("num_articoli");
				listener.getRelatesItemsNumResponse(num);
			}catch(Exception e){
				listener.requestDidFail("Parse error");
			}
		}
		
		else if(httpClient.methodName.equalsIgnoreCase(search_articoli)){
			try {
				JSONArray arrays = array.get(0).getJSONArray("articoli");
				List<Item> items = new ArrayList<Item>();
				for(int i = 0; i < arrays.length(); i++){
					items.add(new Item(arrays.getJSONObject(i)));
				}
				listener.searchItemsResponse(items);
			} catch (Exception e){
				listener.requestDidFail("Parse error");
			}
		}
		
		else if(httpClient.methodName.equalsIgnoreCase(get_correlati)){
			try {
				JSONArray arrays = array.get(0).getJSONArray("articoli");
				List<Item> items = new ArrayList<Item>();
				for(int i = 0; i < arrays.length(); i++){
					items.add(new Item(arrays.getJSONObject(i)));
				}
				listener.getRelatesItemsResponse(items);
			} catch (Exception e){
				listener.requestDidFail("Parse error");
			}
		}
		
		else if(httpClient.methodName.equalsIgnoreCase(get_canali_fissi)){
			try {
				// Channels are read from the "canali" array of the first reply object.
				JSONArray arrays = array.get(0).getJSONArray("canali");
				List<Channel> channels = new ArrayList<Channel>();
				for(int i = 0; i < arrays.length(); i++){
					channels.add(new Channel(arrays.getJSONObject(i)));
				}
				listener.getStaticChannelsResponse(channels);
			} catch (Exception e){
				listener.requestDidFail("Parse error");
			}
		}
		
		else if(httpClient.methodName.equalsIgnoreCase(get_articoli_iphone)){
			try {
				// Reads the same "canali" key as the static-channel branch, but delivers the
				// result to a different callback.
				JSONArray arrays = array.get(0).getJSONArray("canali");
				List<Channel> channels = new ArrayList<Channel>();
				for(int i = 0; i < arrays.length(); i++){
					channels.add(new Channel(arrays.getJSONObject(i)));
				}
				listener.getIPhoneItemsForChannelsResponse(channels);
			} catch (Exception e){
				listener.requestDidFail("Parse error");
			}
		}
	}

	@Override
	public void requestDidFail(HTTPClient client, Exception e, HTTPFault fault) {
		
		Log.d(TAG,"requestDidFail");

		// If only e is set, its message is passed on, and that message may be null. A fault takes
		// precedence when both are present. If neither is set, the listener is not called.
		if(e != null && fault == null){
			listener.requestDidFail(e.getMessage());
		}else if(fault != null){
			listener.requestDidFail(fault.getMessage());
		}
	}

}
