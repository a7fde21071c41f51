// Stand-in for the connector's error.
package com.calrolin.bdarenaconnector.exception;

public class BDArenaError extends Exception {

	private static final long serialVersionUID = 1L;

	public BDArenaError(String message) {
		super(message);
	}
}
