/*
 * Builds a ksoap2 SOAP 1.1 request for one named method against a fixed endpoint and namespace.
 * setRequest adds the parameters and getObject performs the blocking HTTP call. Parameters must be
 * set before getObject, because the envelope is built from mRequest at call time.
 */
package com.renrenix.player.model.webservices;

import com.renrenix.player.utils.LogUtil;

import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class WebServices {

	public static final String TAG = WebServices.class.getSimpleName();

	private SoapSerializationEnvelope mEnvelope;
	private SoapObject mRequest;

	public WebServices(final String method) {
		mRequest = new SoapObject("http://media.example/api", method);
	}

	/**
	 * Set request
	 * 
	 * @param names
	 *            Name
	 * @param values
	 *            Value
	 */
	public void setRequest(final String[] names, final String[] values) {
		// Null or mismatched arrays add no properties at all, rather than a partial set.
		if (names == null || values == null || names.length != values.length) {
			return;
		}

		for (int i = 0; i < names.length; i++) {
			mRequest.addProperty(names[i], values[i]);
			LogUtil.out(TAG, "Name: " + names[i] + " Value: " + values[i]);
		}
	}

	/**
	 * Get object
	 * 
	 * @param action
	 *            Action
	 */
	public SoapObject getObject(final String action) {
		mEnvelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
		// dotNet = true makes ksoap2 encode parameters in the form .NET services expect.
		mEnvelope.dotNet = true;
		mEnvelope.setOutputSoapObject(mRequest);
		HttpTransportSE androidHttpTransport = new HttpTransportSE("http://media.example/apilive.asmx?WSDL");
		androidHttpTransport.debug = true;

		SoapObject result = null;
		try {
			androidHttpTransport.call(action, mEnvelope);
			// A SOAP fault yields null instead of a parsed body.
			if (mEnvelope.bodyIn instanceof SoapFault) {
				result = null;
			} else {
				result = (SoapObject) mEnvelope.getResponse();
			}
		} catch (Exception e) {
			// After a transport exception the result falls back to whatever bodyIn holds, which is
			// null if nothing was parsed.
			result = (SoapObject) mEnvelope.bodyIn;
		}

		return result;
	}
}
