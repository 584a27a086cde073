/*
 * Used as a fluent chain: new LoginApi(activity).setEmailId(e).setPassword(p).runAsync(listener).
 * Each setter adds one field to the JSON body of the POST. When the reply arrives on the main
 * thread, onPostRun starts from an empty LoginDetail and swaps in the Gson-parsed reply only when
 * the response is valid and parses.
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
 * Posts an email and password as JSON to the login API; a valid reply is read into LoginDetail
 * (code 1: logged in, code 3: refused with the result text).
 */
public class LoginApi extends Servicable<LoginApi> {

	private LoginDetail mLoginDetail;

	public LoginApi(Activity context) {
		super(context);
		_request.setUrl(Constants.LOGIN_API);
		_request.setRequestType(Request.RequestType.POST);
	}

	public LoginApi setEmailId(String email) {
		_request.addJson("email", email);
		return this;
	}

	public LoginApi setPassword(String password) {
		_request.addJson("password", password);
		return this;
	}

	@Override
	public void onPostRun() {
		// The default when the response is invalid or the JSON fails to parse: code 0 and null
		// strings, which matches neither 1 nor 3.
		mLoginDetail = new LoginDetail();
		if (_response.isValid()) {
			try {
				// Assigned only if parsing returns; a JsonSyntaxException leaves the empty detail
				// created above.
				mLoginDetail = new Gson().fromJson(_response.getData(), LoginDetail.class);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
		}
	}

	public LoginDetail getLoginDetail() {
		return mLoginDetail;
	}

	public static class LoginDetail {
		@SerializedName("code")
		private int mCode;
		@SerializedName("name")
		private String mName;
		@SerializedName("email")
		private String mEmail;
		@SerializedName("password")
		private String mPassword;
		@SerializedName("result")
		private String mResult;

		public int getCode() {
			return mCode;
		}

		public String getName() {
			return mName;
		}

		public String getEmail() {
			return mEmail;
		}

		public String getPassword() {
			return mPassword;
		}

		public String getResult() {
			return mResult;
		}
	}
}
