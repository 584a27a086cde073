/*
 * Holds a status code, a validity flag and a body; errorData is filled only for invalid responses.
 */
package com.raldara.appframework;

import org.json.JSONException;
import org.json.JSONObject;

public class Response implements ICommonMessages {

	int _httpCode;
	boolean _isValid;
	String _data;
	ErrorData errorData;

	public Response(int httpCode, boolean isValid, String data) {
		this._httpCode = httpCode;
		this._isValid = isValid;
		this._data = data;

		if (!isValid()) {
			try {
				// A body that is not JSON, such as the FatalError text, falls back to errorCode 97
				// with the FatalError message.
				errorData = new ErrorData(new JSONObject(_data));
			}
			catch (JSONException exception)
			{
				JSONObject obj;
				try {
					obj = new JSONObject();
					obj.putOpt("errorCode", "97");
					obj.put("message", FatalError);
					errorData = new ErrorData(obj);
				} catch (JSONException e) {
				} 		
			}
			
		}
	}

	public int getHttpCode() {
		return _httpCode;
	}

	public boolean isValid() {
		return _isValid;
	}

	public String getData() {
		return _data;
	}

	public ErrorData getErrorData() {
		return errorData;
	}
}
