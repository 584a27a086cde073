/*
 * Callback that receives a finished Servicable of the listener's own type.
 */
package com.raldara.appframework;

public interface ServiceListener <T extends Servicable<T>> {
	 public void onComplete(T result);
}
