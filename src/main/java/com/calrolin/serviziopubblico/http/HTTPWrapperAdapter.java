/*
 * Gives every listener callback an empty body except requestDidFail, which stays abstract. A
 * subclass therefore must handle failures and overrides only the replies it expects, as
 * ChannelListFragment does with searchItemsResponse.
 */
package com.calrolin.serviziopubblico.http;

import com.calrolin.serviziopubblico.model.Channel;
import com.calrolin.serviziopubblico.model.Item;
import com.calrolin.serviziopubblico.model.LiveInfo;

import java.util.List;

public abstract class HTTPWrapperAdapter implements HTTPWrapperListener{
	/**
	 * Reply callbacks a subclass does not override drop their results silently.
	 */
	@Override
	public void getWsAddressResponse(String response){
		
	}

	@Override
	public void getTodayOnResponse(List<Item> items) {
		
	}

	@Override
	public abstract void requestDidFail(String response);

	@Override
	public void getMainItemResponse(Item item) {
		
	}

	@Override
	public void getRelatesItemsResponse(List<Item> items) {
		
	}

	@Override
	public void getRelatesItemsNumResponse(int number) {
		
	}

	@Override
	public void getStaticChannelsResponse(List<Channel> channels) {
		
	}

	@Override
	public void getIPhoneItemsForChannelsResponse(List<Channel> channels) {
		
	}

	@Override
	public void searchItemsResponse(List<Item> items) {
		
	}

	@Override
	public void isLiveResponse(LiveInfo video) {
		
	}

	@Override
	public void getClipResponse(List<Item> items) {
		
	}
	
}
