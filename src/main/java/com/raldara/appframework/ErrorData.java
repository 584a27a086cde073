/*
 * Copies the two fields out of the JSON object once, in the constructor; there are no setters, so
 * an instance never changes after it is built.
 */
package com.raldara.appframework;

import org.json.JSONObject;

/**
 * Error code and message read from an error body; missing keys read as empty strings.
 */
public class ErrorData {
	private String _errorCode;
	private String _message;

	public ErrorData(JSONObject json) {
		_errorCode = json.optString("errorCode");
		_message = json.optString("message");
	}

	public String getErrorCode() {
		return _errorCode;
	}

	public String getMessage() {
		return _message;
	}
}
