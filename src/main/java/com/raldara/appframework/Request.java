/*
 * Collects what DataProcessor needs for one HTTP call: URL, method, headers, form parameters,
 * JPEG-encoded bitmaps, files and an optional JSON body. Each add method except addJson first
 * removes one entry whose key matches ignoring case, so adding "Photo" after "photo" leaves only
 * "Photo". The three send methods have empty bodies; DataProcessor reads the fields directly and
 * does the sending.
 */
package com.raldara.appframework;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Request {

	public enum RequestType{GET, POST};

	String _url;
	/**
	 * Set by doGet to the URL with the query string appended.
	 */
	String _finalUrl;
	RequestType _requestType;
	Vector<BasicNameValuePair> _mheaders = new Vector<BasicNameValuePair>();
	Vector<BasicNameValuePair> _mparams = new Vector<BasicNameValuePair>();
	HashMap<String, ByteArrayBody> _mbitmaps = new HashMap<String, ByteArrayBody>();
	HashMap<String, FileBody> _mfiles = new HashMap<String, FileBody>();
	/**
	 * Null until addJson is first called; once set, a POST sends only this.
	 */
	JSONObject _mjsonParams;

	/**
	 * The loop breaks right after remove, since going on iterating the Vector after removing would
	 * throw ConcurrentModificationException; the new header goes to the end, so header order
	 * changes.
	 */
	public void addHeader(String key, String value) {
		for (BasicNameValuePair item : _mheaders) {
			if (item.getName().equalsIgnoreCase(key)) {
				_mheaders.remove(item);
				break;
			}
		}
		_mheaders.add(new BasicNameValuePair(key, value));
	}

	public void removeHeader(String key) {
		for (BasicNameValuePair item : _mheaders) {
			if (item.getName().equalsIgnoreCase(key)) {
				_mheaders.remove(item);
				break;
			}
		}
	}

	/**
	 * Compresses at JPEG quality 100 and names the part key + ".jpeg"; a null key stores nothing.
	 */
	public void addBitmap(String key, Bitmap bitmap) {
		if (bitmap == null) {
			return;
		}

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
		byte[] data = bos.toByteArray();
		ByteArrayBody bab = new ByteArrayBody(data, key + ".jpeg");

		for (Map.Entry<String, ByteArrayBody> item : _mbitmaps.entrySet()) {
			if (item.getKey().equalsIgnoreCase(key)) {
				_mbitmaps.remove(item.getKey());
				break;
			}
		}

		if (bitmap != null && key != null) {
			_mbitmaps.put(key, bab);
		}
	}
	
	/**
	 * Nulls, directories and missing paths are ignored, leaving any earlier file under that key in
	 * place.
	 */
	public void addFile(String key, File file) {
		if (file == null || file.isDirectory() || !file.exists())
		{
			return;
		}

		for (Map.Entry<String, FileBody> item : _mfiles.entrySet()) {
			if (item.getKey().equalsIgnoreCase(key)) {
				_mfiles.remove(item.getKey());
				break;
			}
		}
		
		FileBody bin = new FileBody(file);
		_mfiles.put(key, bin);
	}

	/**
	 * A null value removes the matching parameter without adding one.
	 */
	public void addParams(String key, String value) {
		for (BasicNameValuePair item : _mparams) {
			if (item.getName().equalsIgnoreCase(key)) {
				_mparams.remove(item);
				break;
			}
		}

		if (value != null) {
			_mparams.add(new BasicNameValuePair(key, value));
		}
	}
	
	/**
	 * Unlike the other add methods, keys here match exactly, case included, and a put that throws
	 * JSONException is only logged, leaving that key unset.
	 */
	public void addJson(String key, Object value) {
		if(_mjsonParams == null){
			_mjsonParams = new JSONObject();
		}
		try {
			_mjsonParams.put(key, value);
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
	}

	public void sendUrl(boolean release) {

	}

	public void sendHeaders(boolean release) {

	}

	public void sendBody(boolean release) {

	}

	public String getUrl() {
		return _url;
	}

	public void setUrl(String url) {
		this._url = url;
	}

	public RequestType getRequestType() {
		return _requestType;
	}

	public void setRequestType(RequestType requestType) {
		this._requestType = requestType;
	}
}
