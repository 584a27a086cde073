/*
 * Builds SOAP requests that either fetch a welcome banner image or report a download, and reads
 * each reply according to which kind was built last. createRequest fills the parameter values with
 * the SIM country, the device model and the OS release, records the mode in mIsBegin, and picks
 * the matching method and action. handlerResponse then reads mIsBegin. For a banner it loads the
 * image from the URL in the reply, trying the image cache first. For a download count it only sets
 * a flag when the count is zero.
 */
package com.renrenix.player.model.webservices.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.renrenix.player.R;
import com.renrenix.player.WOWTVApplication;
import com.renrenix.player.model.volley.ImageCacheManager;
import com.renrenix.player.model.webservices.IWSResponseListener;
import com.renrenix.player.model.webservices.WSManager;
import com.renrenix.player.utils.BitmapUtils;
import com.renrenix.player.utils.LogUtil;
import com.renrenix.player.utils.SharePrefUtil;

import org.ksoap2.serialization.SoapObject;

public class SlashManager implements IWSResponseListener<Bitmap> {

	public static final String TAG = SlashManager.class.getSimpleName();
	private static SlashManager sSlashManager = null;
	/**
	 * Set by createRequest and read by handlerResponse, so a reply is read in the mode of the most
	 * recent createRequest.
	 */
	private boolean mIsBegin = false;

    public static SlashManager getInstance() {
    	if (sSlashManager == null) {
    		sSlashManager = new SlashManager();
        }
        return sSlashManager;
    }

    /**
     * Create new SOAP request
     * @param context
     * @param isBegin true = request welcome banner, false = increase download count
     */
	public WSManager<Bitmap> createRequest(Context context, boolean isBegin) {
		String[] names = context.getResources().getStringArray(R.array.download_pram_name);
		String[] values = new String[names.length];
		InforApp infor = getInfor(context);
		if (infor != null) {
			// Positions 0 to 2 of download_pram_name take location, device and version; any
			// further names stay null.
			values[0] = infor.location;
			values[1] = infor.device;
			values[2] = infor.version;
		}
		mIsBegin = isBegin;
		String method = "Welcomebanner";
		String action = "http://webservice.example/apiWelcomebanner";
		if (!isBegin) {
			method = "AddDownloadCount";
			action = "http://webservice.example/apiAddDownloadCount";
		}
		
		return new WSManager<Bitmap>(context, method, action, names, values, this);
	}
	
	@Override
	public Bitmap handlerResponse(SoapObject obj) {
		Bitmap bitmap = null;
		if (obj != null) {
			String data = obj.getProperty(0).toString();
			if (data != null) {
				if (!mIsBegin) {
					try {
						int countValue = Integer.valueOf(data);
						// A reply of 0 sets the begin flag in shared preferences. Other numbers,
						// and text that isn't a number, change nothing and return a null bitmap.
						if (countValue == 0) {
							SharePrefUtil.setBegin(WOWTVApplication.getInstance(), true);
							LogUtil.out(TAG, "response: " + 0);
						}
					} catch (Exception e) {
					}
				} else {
					try {
						bitmap = ImageCacheManager.getInstance().getBitmap(data);
					} catch (Exception e) {
						bitmap = null;
						e.printStackTrace();
					}
					// On a cache miss the image is downloaded and cached under its URL, so the
					// next banner request for that URL skips the download.
					if (bitmap == null) {
						bitmap = BitmapUtils.getBitmapFromUrl(data);
						try {
							ImageCacheManager.getInstance().putBitmap(data, bitmap);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		return bitmap;
	}
	
	private static InforApp getInfor(Context context) {
		InforApp infor = new InforApp();
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		infor.location = tm.getSimCountryIso();
		infor.device = Build.MODEL;
		infor.version = Build.VERSION.RELEASE;
		LogUtil.out(TAG, infor.location + " : " + infor.device + " : " + infor.version);
		return infor;
	}
	
	static class InforApp {
		String location;
		String device;
		String version;
	}

}
