/*
 * Plays the current word's pronunciation from the URL that showQuiz stores in the button's tag.
 * The button is disabled and shown pressed until playback completes or the next word is shown.
 * WordVoicePlayer gets the shared player and handler.
 */
package com.alsatia.mobile.words.wordbook;

import android.view.View;

import com.alsatia.mobile.words.R;

final class VoiceClickListener implements View.OnClickListener {
	final WordQuizFragment fragment;

	VoiceClickListener(WordQuizFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		String url = (String) v.getTag();
		if (fragment.mMediaPlayer != null 
				&& url != null) {
			fragment.mImgVoice.setEnabled(false);
			fragment.mImgVoice.setBackgroundResource(R.drawable.ico_sound_p);

			new WordVoicePlayer(fragment.getActivity(), url,
					fragment.mMediaPlayer, fragment.mTimerHandler).start();
		}
	}
}
