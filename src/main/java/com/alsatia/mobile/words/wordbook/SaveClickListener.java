/*
 * Save button handler: it only sends message 0 to the owner's handler and leaves the saving to
 * that handler.
 */
package com.alsatia.mobile.words.wordbook;

import android.os.Message;
import android.view.View;

final class SaveClickListener implements View.OnClickListener {

	final WordBookCreation owner;

	SaveClickListener(WordBookCreation owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View view) {
		
		Message m = Message.obtain();
		m.what = 0;
		owner.messageHandler.sendMessage(m);
	}
}
