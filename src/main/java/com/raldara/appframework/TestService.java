/*
 * Minimal Servicable tied to an Activity; its onPostRun does nothing.
 */
package com.raldara.appframework;

import android.app.Activity;

public class TestService extends Servicable<TestService> {

	public TestService(Activity context) {
		super(context);
	}

	@Override
	public void onPostRun() {
	}

}
