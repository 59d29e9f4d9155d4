/*
 * Runs the downloader's blocking download on a background thread, then hands the result to the
 * downloader's listener on the UI thread through onPostExecute.
 */
package com.alsatia.mobile.words.net;

import android.os.AsyncTask;

final class DownloadTask extends AsyncTask
{
	final Downloader downloader;

	DownloadTask(Downloader downloader)
	{
		super();
		this.downloader = downloader;
	}

	@Override
	protected final Object doInBackground(Object... params)
	{
		// Runs on the worker thread, so the onProgress calls made during the download also come
		// from that thread.
		DownloadResult dr = downloader.runDownload();
		return dr;
	}

	@Override
	protected final void onPostExecute(Object obj)
	{
		DownloadResult dr = (DownloadResult)obj;
		downloader.notifyResponse(dr);
	}
}
