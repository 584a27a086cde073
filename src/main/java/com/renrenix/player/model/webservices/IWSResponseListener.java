/*
 * Turns a raw ksoap2 response object into a typed result T.
 */
package com.renrenix.player.model.webservices;

import org.ksoap2.serialization.SoapObject;

public interface IWSResponseListener<T> {
	/**
	 * Handler response
	 */
	public T handlerResponse(SoapObject object);
}
