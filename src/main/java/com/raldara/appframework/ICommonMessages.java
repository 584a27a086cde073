/*
 * User-facing message strings that DataProcessor and Response inherit by implementing this
 * interface.
 */
package com.raldara.appframework;

public interface ICommonMessages {
	 public static final String NoInternetError = "Unable to connect. Please check your internet connection and try again later";
	 public static final String  FatalError = "Error occured, please try later";
}
