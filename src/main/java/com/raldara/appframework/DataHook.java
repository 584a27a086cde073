/*
 * Base for per-request hooks; each method here does nothing or returns null or an empty string.
 */
package com.raldara.appframework;

public abstract class DataHook {
	
	void save(Response response) {}
	String load(Request request) {
		return null;
	}
	void onBeforeExecute(Request request) {}
	void onAfterExecute(Response response) {}
	
	String hash(Request request)
	{
		return "";
	}
}
