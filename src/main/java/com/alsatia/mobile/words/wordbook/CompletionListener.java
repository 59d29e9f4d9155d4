/*
 * Restores the voice button when the shared MediaPlayer finishes playing, undoing the disabled,
 * pressed look that VoiceClickListener sets; any exception is caught and printed so the callback
 * never throws.
 */
package com.alsatia.mobile.words.wordbook;

import android.media.MediaPlayer;

import com.alsatia.mobile.words.AppLog;

final class CompletionListener implements MediaPlayer.OnCompletionListener {
	final WordQuizFragment fragment;

	CompletionListener(WordQuizFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onCompletion(MediaPlayer mp) {
		try {
			AppLog.debug(WordQuizFragment.TAG, "MediaPlayer Completion.");

			fragment.mImgVoice.setEnabled(true);
			fragment.resetVoiceButton();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
