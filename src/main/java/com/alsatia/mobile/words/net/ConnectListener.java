/*
 * Callback pair for a finished request: one overload reports failure with its exception, which
 * HttpConnector passes as null when no request was made, and the other reports success with the
 * body bytes.
 */
package com.alsatia.mobile.words.net;

public abstract interface ConnectListener
{
	public abstract void onConnectListener(String name, int responseCode, Exception ex);

	public abstract void onConnectListener(String name, int responseCode, byte[] resultData);
}
