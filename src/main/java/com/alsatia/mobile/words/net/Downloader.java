/*
 * Fetches a URL with HTTP GET and streams the body into a local file, reporting a DownloadResult
 * and progress fractions to a listener. download stores the URL, path and listener in fields, then
 * either hands the work to a DownloadTask or runs it on the calling thread and notifies straight
 * away. runDownload and notifyResponse both read those fields, so a second download call on the
 * same instance replaces the URL, path and listener the first one reports with.
 */
package com.alsatia.mobile.words.net;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public final class Downloader
{
	/* URL of the zip file. */
	private String url;

	/* File to save. */
	private String path;

	/* Async task or not? */
	private boolean async;

	/* Call back. */
	private DownloadListener listener;

	public Downloader()
	{
		url = "";
		path = "";
		async = true;
		listener = null;
	}

	public Downloader(boolean isAsync)
	{
		url = "";
		path = "";
		async = isAsync;
		listener = null;
	}

	/**
	 * Returns eUrlIllegal or eOpenUrlError early, and eReadError early if the body stream can't be
	 * opened. A write or read error during streaming breaks the loop with that result, and eNone
	 * becomes eSuccessful only when the loop reaches end of stream.
	 */
	final DownloadResult runDownload()
	{
		/* Result. */
		DownloadResult dr = DownloadResult.eNone;

		HttpURLConnection conn = null;
		InputStream is = null;
		OutputStream bos = null;

		try
		{
			URL fileUrl = null;
			try {
				fileUrl = new URL(url);
			}
			catch (MalformedURLException e) {
				e.printStackTrace();
				return DownloadResult.eUrlIllegal;
			}

			try {
				conn = (HttpURLConnection)fileUrl.openConnection();
			}
			catch (IOException e) {
				e.printStackTrace();
				return DownloadResult.eOpenUrlError;
			}

			int contentLen = -1;

			conn.setRequestProperty("Referer", url);
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			conn.setDoInput(true);
			conn.setRequestProperty("Content-Type", "application/x-zip-compressed");
			conn.setRequestMethod("GET");
			conn.setInstanceFollowRedirects(true);
			conn.setAllowUserInteraction(false);
			// getContentLength already opens the connection, so the later connect call is ignored;
			// a result of -1 means the length is unknown, and no progress is reported then.
			contentLen = conn.getContentLength();
			conn.connect();

			File file = new File(path);

			try {
				is = conn.getInputStream();
			}
			catch (IOException e) {
				e.printStackTrace();
				return DownloadResult.eReadError;
			}

			// createNewFile leaves an existing file in place, and FileOutputStream then truncates
			// it, so an old file at the path is overwritten; a missing parent folder throws and
			// ends as eWriteError.
			file.createNewFile();

			bos = new FileOutputStream(file);
			final int IOBUFFER_SIZE = 4096;
			byte[] buff = new byte[IOBUFFER_SIZE];

			int len = 0;
			int contentLenTotal = 0;

			// len starts at 0, so the first pass writes nothing and goes straight to the first
			// read; the loop stops when read returns -1.
			while (len != -1)
			{
				if (len > 0)
				{
					try {
						bos.write(buff, 0, len);
					}
					catch (IOException e) {
						dr = DownloadResult.eWriteError;
						break;
					}

					contentLenTotal += len;

					if (contentLen > 0 && listener != null) {
						// With contentLen 10000 and 4096 bytes written, this reports 0.4096.
						listener.onProgress(url, contentLenTotal / (float)contentLen);
					}
				}

				try {
					len = is.read(buff);
				}
				catch (IOException e) {
					e.printStackTrace();
					dr = DownloadResult.eReadError;
					break;
				}
			}

			bos.flush();

			// eNone here means no write or read error broke the loop.
			if (dr == DownloadResult.eNone) {
				dr = DownloadResult.eSuccessful;
			}
		}
		catch (IOException e1)
		{
			e1.printStackTrace();
			dr = DownloadResult.eWriteError;
		}
		finally
		{
			// Each close has its own try, so a failing stream close doesn't skip the other close
			// or the disconnect.
			try {
				if (bos != null)
					bos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (is != null)
					is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (conn != null)
				conn.disconnect();
		}

		return dr;
	}

	final void notifyResponse(DownloadResult dr)
	{
		if (listener != null)
		{
			listener.onResponse(dr, url, path);
		}
	}

	public final void download(String zipUrl, String filePath, DownloadListener callBack)
	{
		url = zipUrl;
		path = filePath;
		listener = callBack;

        // The async path returns at once and notifies later on the UI thread; the other path
        // blocks the caller and calls the listener on the caller's thread.
        if (async) {
            (new DownloadTask(this)).execute();
        }
        else {    	
            DownloadResult dr = runDownload();    
            notifyResponse(dr);
        }
	}
}
