/*
 * Download callbacks: onResponse gets the final result with the URL and file path, and onProgress
 * gets the fraction of the declared length received so far.
 */
package com.alsatia.mobile.words.net;

public abstract interface DownloadListener
{
	public abstract void onResponse(DownloadResult dr, String downloadUrl, String localPath);

	public abstract void onProgress(String downloadUrl, float progress);
}
