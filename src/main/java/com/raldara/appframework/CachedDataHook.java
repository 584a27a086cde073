/*
 * Extends DataHook with id and ts column names; load returns null and the other hooks do nothing.
 */
package com.raldara.appframework;

public class CachedDataHook  extends DataHook
{
	String _idColumn = "id";
	String _tsColumn = "ts";

	String load(Request request) {
		return null;
	}
	
	void onBeforeExecute(Request request) {
		
	}
	
	void onAfterExecute(Response response) {
		
	}
	
	void save(Response response) {
		
	}
}
