/*
 * Reports whether the device has a connected active network, optionally toasting the user when it
 * does not. Also reads the device's first IPv4 address that is not loopback, and its locale's
 * country code.
 */
package com.renrenix.player.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.renrenix.player.R;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * A class check network state and device address for app
 */
public class NetworkUtil {
	/** Check connection, and tell the user when there is none*/
	public static boolean checkNetwork(Context context) {
		boolean isConnect = isConnect(context);
		if (!isConnect) {
			DialogUtil.showToast(context, R.string.toast_no_connect);
		}
		return isConnect;
	}
	/** Check connection*/
	public static boolean isConnect(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null when there is no default network, which counts as not connected.
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
	/** First IPv4 address of the device that is not loopback, or an empty string*/
	public static String getIpAddress(Context context) throws SocketException {
		// Interfaces and their addresses are walked in the order the system lists them; IPv6
		// addresses are skipped and the first match wins.
		for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
			for (InetAddress address : Collections.list(ni.getInetAddresses())) {
				if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
					return address.getHostAddress();
				}
			}
		}
		return "";
	}
	/** Country code of the device's locale*/
	public static String getCountry(Context context) {
		// Empty when the locale carries no country.
		return context.getResources().getConfiguration().locale.getCountry();
	}
}
