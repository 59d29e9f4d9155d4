package com.alsatia.mobile.words.net;

public enum DownloadResult
{
	/* No result. */
	eNone,

	/* Successfully. */
	eSuccessful,

	/* Failed to read the content. */
	eReadError,

	/* Can't write to the file. */
	eWriteError,

	/* Url illegal. */
	eUrlIllegal,

	/* Failed to open the url. */
	eOpenUrlError
}
