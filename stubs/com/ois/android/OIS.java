// Stand-in for the instream ad SDK, which is not rebuilt here: it only hands out controllers.
package com.ois.android;

import android.content.Context;
import android.view.ViewGroup;

import com.ois.android.controller.OISinstreamController;

public class OIS {

	private final Context context;

	public OIS(Context context) {
		this.context = context;
	}

	public OISinstreamController instreamController(ViewGroup adContainer) {
		return new OISinstreamController(context, adContainer);
	}
}
