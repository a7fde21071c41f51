/*
 * Sends a named method call to a JSON web service on a background AsyncTask and reports the parsed
 * reply to a callback on the main thread. executeMethodInBackground stores the callback and method
 * name on the client, then picks a path: four listed methods go by GET with their parameters in
 * the query string, all others by POST with a form-encoded body. Both task classes build the URL
 * from the static ENDPOINT_URL plus the method name, turn a JSON object or array body into a list
 * of objects, and turn errors into an HTTPFault, so the caller gets one of requestDidFinish or
 * requestDidFail.
 */
package com.calrolin.serviziopubblico.http;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HTTPClient {

	/**
	 * Static, so every constructor call overwrites it for all instances and for any task that has
	 * yet to build its URL; method names are appended to it with no separator.
	 */
	private static String ENDPOINT_URL;
	private static final String DEFAULT_ENDPOINT_URL = "http://www.serviziopubblico.it/appiphone/wsurl.php";
	private static final String TAG = "HTTPClient";
	private HTTPClientCallback _callback;
	private ArrayList<NameValuePair> nameValuePairs;
	
	/**
	 * Set by executeMethodInBackground and read by the background tasks when they build the URL;
	 * callbacks receive the client, so they can read it to tell requests apart.
	 */
	public String methodName = null;

	public HTTPClient() {
		// The "serviziopubblico.endpoint" system property, when set, points the app at another server.
		ENDPOINT_URL = System.getProperty("serviziopubblico.endpoint", DEFAULT_ENDPOINT_URL);
	}
	
	public HTTPClient(String endpointURL) {
		ENDPOINT_URL = endpointURL;
	}
	
	public HTTPClient(String namespace, String soapActionBase, String endpointURL) {
		ENDPOINT_URL = endpointURL;
	}
	
	/**
	 * Both methods are called from onPostExecute on the main thread; on failure fault is always
	 * set.
	 */
	public interface HTTPClientCallback {
		public void requestDidFinish(HTTPClient caller, List<JSONObject> result);
		public void requestDidFail(HTTPClient caller, Exception e, HTTPFault fault);
	}
	
	/**
	 * Can throw only while building the POST body; the GET path defers encoding to its task.
	 */
	public void executeMethodInBackground(HTTPClientCallback callback, String _methodName, Map<String, String> params) throws UnsupportedEncodingException {
		Log.d(TAG, "Execute");
		this._callback = callback;
		this.methodName = _methodName;
		HttpEntity entity;
		// These four methods go by GET; their parameters are kept in nameValuePairs for the task
		// to encode.
		if (methodName.equals("get_count_correlati") || methodName.equals("get_correlati") 
			|| methodName.equals("get_clip") || methodName.equals("search_articoli")) {
			nameValuePairs = new ArrayList<NameValuePair>(2);
			if (params != null && !params.isEmpty()) {
				Iterator<String> iter = params.keySet().iterator();
				while(iter.hasNext()) {
					String key = iter.next();
					String value = params.get(key);
					// Empty values are left out of the query, e.g. {q: "roma", page: ""} sends
					// only q.
					if (value.length() > 0) {
						nameValuePairs.add(new BasicNameValuePair(key, value));
					}
				}
			}
			new HTTPClientConnectorForGet(this).execute();

		} else {
			// The form body is built here on the caller's thread, before the task starts.
			entity = this.createEntity(params);
			new HTTPClientConnector(this).execute(entity);
		}
		
	}
	
	private HttpEntity createEntity(Map<String, String> params) throws UnsupportedEncodingException {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		if (params != null && !params.isEmpty()) {
			Iterator<String> iter = params.keySet().iterator();
			while(iter.hasNext()) {
				String key = iter.next();
				String value = params.get(key);
				nameValuePairs.add(new BasicNameValuePair(key,value));
			}
		}
		// Every pair is kept, including empty values, unlike the GET path.
		return new UrlEncodedFormEntity(nameValuePairs);
	}
	
	/**
	 * POST task; it keeps its failure details in its own fields, and as with any AsyncTask each
	 * request needs a new instance.
	 */
	private class HTTPClientConnector extends AsyncTask<HttpEntity, Void, List<JSONObject>> {
		
		private HTTPClient _client;
		private Exception e = null;
		private HTTPFault fault = null;
		
		public HTTPClientConnector(HTTPClient client) {
			this._client = client;
		}

		@Override
		protected List<JSONObject> doInBackground(HttpEntity... params) {
			HttpEntity entity = params[0];
			DefaultHttpClient client = new DefaultHttpClient();
			String url = ENDPOINT_URL;
			// get_ws_address posts to the endpoint itself; every other method name is appended to
			// it.
			if (!methodName.equals("get_ws_address")) {
				url += methodName;
			}
			HttpPost httpPost = new HttpPost(url);
			httpPost.setEntity(entity);
			try {
				HttpResponse response = client.execute(httpPost);
				HttpEntity entityres = response.getEntity();
				List<JSONObject> list = new ArrayList<JSONObject>();
				if(entityres != null) {
					InputStream instream = entityres.getContent();
					String result = stream2String(instream);
					instream.close();
					// Tries an object first and reads the body as an array only when that fails.
					// An empty body fails both and ends as a fault with "Unknown reason".
					JSONObject resObject = this.getResASObject(result);
					if (resObject == null) {
						try {
							// Every element must be an object: a number or string element throws
							// and turns the whole reply into a fault.
							JSONArray array = new JSONArray(result);
							for (int i=0; i<array.length();i++) {
								JSONObject elem = array.getJSONObject(i);
								list.add(elem);
							}
						} catch (JSONException exc) {
							this.e = exc;
							this.fault = new HTTPFault();
							return null;
						}
						
					} else {
						
										
						try {
							// An object with response_type "error" becomes a fault built from that
							// object. Any other object, with or without a response_type, is
							// returned as a one-element list.
							if (resObject.get("response_type").equals("error")) {
								fault = new HTTPFault(resObject);
								return null;
							}
							list.add(resObject);
						} catch (JSONException e) {
							list.add(resObject);
						}
						
					}
				}
				// With no entity in the response the list is empty and the call still counts as
				// success.
				return list;
			} catch (UnknownHostException exc) {
				this.e = exc;
				fault = new HTTPFault("Impossibile raggiungere il Server");
				return null;
			} catch (Exception exc) {
				this.e = exc;
				fault = new HTTPFault();
				return null;
			}
		}
		@Override
		protected void onPostExecute(List<JSONObject> result) {
			Log.d(TAG, "Get Results");
			// A null result means failure. e can be null when the server itself reported the
			// error; only fault is set then.
			if (result == null) {
				_callback.requestDidFail(_client, this.e, this.fault);
			} else {
				_callback.requestDidFinish(_client, result);
			}
		}
		
		private String stream2String(InputStream instream) {
			BufferedReader reader = new BufferedReader(new InputStreamReader(instream));
			StringBuilder sb = new StringBuilder();
			String line = null;

			try {
				while ((line = reader.readLine()) != null) {
					// Each line gets a "\n" back, so the text ends with a newline; the stream is
					// closed in the finally block whether or not reading fails.
					sb.append(line + "\n");
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					instream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return (sb.toString());
		}
		
		private JSONObject getResASObject(String result) {
			JSONObject object = null;

			try {
				// Returns null instead of throwing when the text is not a JSON object, which makes
				// the caller fall back to an array.
				object = new JSONObject(result);
			} catch (JSONException e) {
			
			}
			return object;
		}
		
	}
	
	private class HTTPClientConnectorForGet extends AsyncTask<HttpEntity, Void, List<JSONObject>> {
		
		private HTTPClient _client;
		private Exception e = null;
		private HTTPFault fault = null;
		
		public HTTPClientConnectorForGet(HTTPClient client) {
			this._client = client;
		}

		@Override
		protected List<JSONObject> doInBackground(HttpEntity... params) {
			DefaultHttpClient client = new DefaultHttpClient();
			// The method name is always appended here; none of the four GET methods is
			// get_ws_address.
			String url = ENDPOINT_URL + methodName;
			String combinedParams = "";
			try {
			// The first pair follows "?" directly and later ones get "&"; only values are
			// URL-encoded, in the map's iteration order: q="a b", page="2" gives "?q=a+b&page=2".
			// No pairs means no "?" at all.
			if(!nameValuePairs.isEmpty()){
			    combinedParams += "?";
			    for(NameValuePair p : nameValuePairs) {
			        String paramString = p.getName() + "=" + URLEncoder.encode(p.getValue(),"UTF-8");
			        if(combinedParams.length() > 1){
			            combinedParams  +=  "&" + paramString;
			        }
			        else {
			            combinedParams += paramString;
			        }
			    }
			}
			
			// An encoding failure above lands in the generic catch and becomes an "Unknown reason"
			// fault.
			HttpGet httpGet = new HttpGet(url + combinedParams);
			
				HttpResponse response = client.execute(httpGet);
				HttpEntity entityres = response.getEntity();
				List<JSONObject> list = new ArrayList<JSONObject>();
				if(entityres != null) {
					InputStream instream = entityres.getContent();
					String result = stream2String(instream);
					instream.close();
					// Reply parsing from here matches the POST task step for step.
					JSONObject resObject = this.getResASObject(result);
					if (resObject == null) {
						try {
							JSONArray array = new JSONArray(result);
							for (int i=0; i<array.length();i++) {
								JSONObject elem = array.getJSONObject(i);
								list.add(elem);
							}
						} catch (JSONException exc) {
							this.e = exc;
							this.fault = new HTTPFault();
							return null;
						}
						
					} else {
						
										
						try {
							if (resObject.get("response_type").equals("error")) {
								fault = new HTTPFault(resObject);
								return null;
							}
							list.add(resObject);
						} catch (JSONException e) {
							list.add(resObject);
						}
						
					}
				}
				return list;
			} catch (UnknownHostException exc) {
				this.e = exc;
				fault = new HTTPFault("Impossibile raggiungere il Server");
				return null;
			} catch (Exception exc) {
				this.e = exc;
				fault = new HTTPFault();
				return null;
			}
		}
		@Override
		protected void onPostExecute(List<JSONObject> result) {
			Log.d(TAG, "Get Results");
			if (result == null) {
				_callback.requestDidFail(_client, this.e, this.fault);
			} else {
				_callback.requestDidFinish(_client, result);
			}
		}
		
		private String stream2String(InputStream instream) {
			BufferedReader reader = new BufferedReader(new InputStreamReader(instream));
			StringBuilder sb = new StringBuilder();
			String line = null;

			try {
				while ((line = reader.readLine()) != null) {
					sb.append(line + "\n");
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					instream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return (sb.toString());
		}
		
		private JSONObject getResASObject(String result) {
			JSONObject object = null;

			try {
				object = new JSONObject(result);
			} catch (JSONException e) {
			
			}
			return object;
		}
		
	}
	
	

}
