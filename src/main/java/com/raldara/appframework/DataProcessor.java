/*
 * Sends a Request over HTTP with Apache HttpClient and wraps the status code and body in a
 * Response. execute stores the request and policy, then for LiveOnly and LiveThenCache calls
 * onExecute, which picks doGet or doPost by request type; Optimized and CacheOnly send nothing.
 * Both senders first check Servicable.IsNetworkOn and, when offline, build a JSON error body
 * instead of calling out. The result is kept in _mresponse, so a policy that sends nothing returns
 * whatever an earlier execute left there, or null on the first call.
 */
package com.raldara.appframework;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Hashtable;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class DataProcessor implements ICommonMessages {
	/**
	 * Images from setUploadImage, kept across calls and merged into the request's bitmap parts on
	 * every multipart POST.
	 */
	Hashtable<String, Bitmap> _bitmapDict = new Hashtable<String, Bitmap>();
	private Request _mrequest;
	private Response _mresponse;
	private DataPolicy _mpolicy;
	/**
	 * Offline error body shared by doPost and doGet.
	 */
	private JSONObject obj;

	public enum DataPolicy{
		Optimized,
		LiveThenCache,
		LiveOnly,
		CacheOnly
	}
	
	/**
	 * Null images are ignored; a repeated name replaces the earlier image, and a null name throws
	 * because Hashtable rejects null keys.
	 */
	public void setUploadImage(String imageName, Bitmap image) {
		if (image != null) {
			_bitmapDict.put(imageName, image);
		}
	}

	private void doPost() {
		if (Servicable.IsNetworkOn()) {
			System.gc();
			HttpClient httpclient = new DefaultHttpClient();
			try {

				HttpPost request = new HttpPost(_mrequest._url);
				for (NameValuePair header : _mrequest._mheaders) {
					request.setHeader(header.getName(), header.getValue());
				}
				
				// Once addJson has been used, only the JSON body is sent, and params, bitmaps and
				// files are left out.
				if (_mrequest._mjsonParams == null) {

					MultipartEntity reqEntity = new MultipartEntity(
							HttpMultipartMode.BROWSER_COMPATIBLE);

					// Add UserData to Entity
					for (NameValuePair param : _mrequest._mparams) {
						reqEntity.addPart(param.getName(), new StringBody(param.getValue(), Charset.forName("UTF-8")));
					}

					// Images given through setUploadImage go with the request's own.
					for (Map.Entry<String, Bitmap> e : _bitmapDict.entrySet()) {
						// addBitmap replaces an entry whose key matches ignoring case, so these
						// images win over the request's own under the same name.
						_mrequest.addBitmap(e.getKey(), e.getValue());
					}

					for (Map.Entry<String, ByteArrayBody> e : _mrequest._mbitmaps
							.entrySet()) {
						reqEntity.addPart(e.getKey(), e.getValue());
					}

					for (Map.Entry<String, FileBody> e : _mrequest._mfiles
							.entrySet()) {
						reqEntity.addPart(e.getKey(), e.getValue());
					}
					
					request.setEntity(reqEntity);
				}
				else
				{
					request.setEntity(new StringEntity(_mrequest._mjsonParams.toString(), ContentType.APPLICATION_JSON));
				}

				HttpResponse response = httpclient.execute(request);
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(response.getEntity().getContent()));

				String line = "";
				String finalResult = "";
				// readLine strips line terminators, so a multi-line body arrives joined with no
				// newlines.
				while ((line = reader.readLine()) != null) {
					finalResult += line;
				}
				
				int httpCode = response.getStatusLine().getStatusCode();
				// Only status 200 counts as valid; any other code, even another 2xx, makes
				// Response parse the body as error JSON.
				_mresponse = new Response(httpCode, httpCode == HttpURLConnection.HTTP_OK, finalResult);
			}

			catch (Exception e) {
				// A failed call reports an invalid response, not an earlier call's.
				e.printStackTrace();
				_mresponse = new Response(0, false, FatalError);
			}
			finally {
				// Releases the connection and its stream.
				httpclient.getConnectionManager().shutdown();
			}
		}
		else {
			int httpCode = 97;
			try {
				obj = new JSONObject();
				obj.put("errorCode", "97");
				obj.put("message","Unable to connect. Please check your internet connection and try again later");
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			// 97 is not 200, so the Response is invalid and turns this JSON into its ErrorData.
			_mresponse = new Response(httpCode, httpCode == HttpURLConnection.HTTP_OK, obj.toString());
		}

	}

	@SuppressLint("NewApi")
	private void doGet() {
		if (Servicable.IsNetworkOn()) {
			System.gc();
			HttpClient httpclient = new DefaultHttpClient();
			try {
				String paramPart = "";
				paramPart = _mrequest._url.contains("?") ? "&" : "?";  
				for (NameValuePair param : _mrequest._mparams) {
					paramPart += param.getName();
					paramPart += "=";
					paramPart += URLEncoder.encode(param.getValue(), "UTF-8");
					paramPart += "&";
				}
				
				// Stored on the request so the sent URL can be read back; POST never sets it.
				_mrequest._finalUrl = _mrequest._url  + paramPart;
				
				HttpRequestBase request = new HttpGet(_mrequest._finalUrl);
				
				for (NameValuePair header : _mrequest._mheaders) {
					request.setHeader(header.getName(), header.getValue());
				}

				HttpResponse response = httpclient.execute(request);
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(response.getEntity().getContent()));

				String line = "";
				String finalResult = "";
				while ((line = reader.readLine()) != null) {
					finalResult += line;
				}
				
				int httpCode = response.getStatusLine().getStatusCode();
				_mresponse = new Response(httpCode, httpCode == HttpURLConnection.HTTP_OK, finalResult);
			}

			catch (Exception e) {
				e.printStackTrace();
				_mresponse = new Response(0, false, FatalError);
			}
			finally {
				httpclient.getConnectionManager().shutdown();
			}
		}
		else {
			// The Response carries status 96 here, while the JSON body still says errorCode 97.
			int httpCode = 96;
			try {
				obj = new JSONObject();
				obj.put("errorCode", "97");
				obj.put("message", "Unable to connect. Please check your internet connection and try again later");
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			_mresponse = new Response(httpCode, httpCode == HttpURLConnection.HTTP_OK, obj.toString());
		}

	}
	
	/**
	 * Any type other than GET, including an unset null type, is sent as a POST.
	 */
	public void onExecute()
	{
		if (_mrequest.getRequestType() == Request.RequestType.GET) {
			doGet();
		}
		else
		{
			doPost();
		}
	}
	
	/**
	 * Returns true every time, so LiveThenCache sends exactly as LiveOnly does.
	 */
	public boolean isConnected()
	{
		return true;
	}

	/**
	 * req must be non-null for the live policies, and a null policy throws NullPointerException at
	 * the switch.
	 */
	public Response execute(Request req, DataPolicy policy) {
		
		_mrequest = req;
		_mpolicy = policy;

		switch (_mpolicy) {
		case Optimized:
		case CacheOnly:
			break;

		case LiveOnly:
			onExecute();
			break;

		default:
			if (isConnected()) {
				onExecute();
			}
			break;
		}
		
		return _mresponse;
	}
}
