/*
 * Turns the result of the book-creation request into a message for the owning WordBookCreation's
 * handler. The error text or the new id is written into the owner's fields before the message is
 * sent, so the handler can read them when it gets the message.
 */
package com.alsatia.mobile.words.wordbook;

import android.os.Message;
import android.util.Log;

import com.alsatia.mobile.words.AppLog;
import com.alsatia.mobile.words.R;
import com.alsatia.mobile.words.net.ConnectListener;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Result of the book creation request. The owner's handler gets message 1 on failure, or 2 with
 * the new book id in newBookId.
 */
final class CreationConnectListener implements ConnectListener {

	final WordBookCreation owner;

	CreationConnectListener(WordBookCreation owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onConnectListener(String tag, int code, Exception e) {

		Log.e("WordBookCreation", tag + " | " + code);
		if (e != null) {
			e.printStackTrace();
		}
		
		// The message starts as failure (1) and is raised to 2 only after a book id is read.
		Message m = Message.obtain();
		m.what = 1;
		// The error text is stored before sending so it is already set when message 1 reaches the
		// handler.
		owner.errorMessage = owner.getString(R.string.tip_create_server_error);
		owner.messageHandler.sendMessage(m);
	}

	@Override
	public final void onConnectListener(String tag, int code, byte[] data) {
		AppLog.debug("WordBookCreation", tag + " | " + code);
		
		Message m = Message.obtain();
		m.what = 1;

		// With a null body, message 1 goes out and errorMessage keeps whatever value it already
		// had.
		if (data != null) {

			String s = new String(data);
			try {
				JSONTokener jsonParser = new JSONTokener(s);
				// The cast expects the top-level JSON value to be an object; anything else throws
				// ClassCastException, which the catch below turns into message 1 with the error
				// text.
				JSONObject result = (JSONObject) jsonParser.nextValue();
				String bookId = result.getString("d");
				if (bookId != null) {
					owner.newBookId = bookId;
					AppLog.debug("WordBookCreation", "WordBook ID:" + owner.newBookId);
					m.what = 2;
				} else {
					owner.errorMessage = owner.getString(R.string.tip_create_server_error);
				}
			} catch (Exception e) {
				e.printStackTrace();
				owner.errorMessage = owner.getString(R.string.tip_create_server_error);
			}
		}
		owner.messageHandler.sendMessage(m);
	}
}
