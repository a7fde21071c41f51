/*
 * Callbacks through which HTTPWrapper delivers parsed replies. There is one per request kind, each
 * receiving model objects built from the reply, plus requestDidFail, which receives an encoding,
 * parse or transport error as a message.
 */
package com.calrolin.serviziopubblico.http;

import com.calrolin.serviziopubblico.model.Channel;
import com.calrolin.serviziopubblico.model.Item;
import com.calrolin.serviziopubblico.model.LiveInfo;

import java.util.List;

public interface HTTPWrapperListener {
	
	public void getWsAddressResponse(String response);
	public void getTodayOnResponse(List<Item> items);
	public void getMainItemResponse(Item item);
	public void getClipResponse(List<Item> items);
	public void isLiveResponse(LiveInfo video);
	public void getRelatesItemsNumResponse(int number);
	public void getRelatesItemsResponse(List<Item> items);
	public void searchItemsResponse(List<Item> items);
	public void getStaticChannelsResponse(List<Channel> channels);
	public void getIPhoneItemsForChannelsResponse(List<Channel> channels);
	/**
	 * Messages include "Encoding error" and "Parse error", as well as messages taken from
	 * exceptions or faults.
	 */
	public void requestDidFail(String response);
	
}
