/*
 * DataHook whose overrides do nothing and whose load returns null; hash keeps the base behaviour.
 */
package com.raldara.appframework;

public class NullDataHook extends DataHook {

	@Override
	void save(Response response) {
		
	}

	@Override
	String load(Request request) {
		return null;
	}

	@Override
	void onBeforeExecute(Request request) {
		
	}

	@Override
	void onAfterExecute(Response response) {
		
	}
}
