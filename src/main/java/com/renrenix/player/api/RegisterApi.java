/*
 * Follows the same pattern as the login call, with an extra name field. Each setter adds one key
 * to the JSON body of the POST. After the call, onPostRun turns a valid reply into RegisterValues
 * on the main thread.
 */
package com.renrenix.player.api;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;
import com.raldara.appframework.Request;
import com.raldara.appframework.Servicable;
import com.renrenix.player.utils.Constants;

/**
 * Posts a name, email and password as JSON to the registration API; a valid reply is read into
 * RegisterValues (code 1: registered), whose message the screen shows either way.
 */
public class RegisterApi extends Servicable<RegisterApi> {

	private RegisterValues mRegisterValues;

	public RegisterApi(Activity context) {
		super(context);
		_request.setUrl(Constants.REGISTRATION_API);
		_request.setRequestType(Request.RequestType.POST);
	}

	public RegisterApi setEmailId(String email) {
		_request.addJson("email", email);
		return this;
	}

	public RegisterApi setPassword(String password) {
		_request.addJson("password", password);
		return this;
	}

	public RegisterApi setName(String name) {
		_request.addJson("name", name);
		return this;
	}

	@Override
	public void onPostRun() {
		// Left in place when the response is invalid or the JSON does not parse, so callers get
		// code 0 and a null message rather than a null object.
		mRegisterValues = new RegisterValues();
		if (_response.isValid()) {
			try {
				mRegisterValues = new Gson().fromJson(_response.getData(), RegisterValues.class);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
		}
	}

	public RegisterValues getRegisterValues() {
		return mRegisterValues;
	}

	/**
	 * Only code and message are mapped; Gson skips any other key in the reply.
	 */
	public static class RegisterValues {
		@SerializedName("code")
		private int mCode;
		@SerializedName("message")
		private String mMessage;

		public int getCode() {
			return mCode;
		}

		public String getMessage() {
			return mMessage;
		}
	}
}
