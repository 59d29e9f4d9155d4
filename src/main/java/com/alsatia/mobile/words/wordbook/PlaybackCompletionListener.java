/*
 * Media player completion listener that re-enables the page's voice button and calls
 * resetVoiceButton. Any exception raised there is printed rather than propagated out of the
 * callback.
 */
package com.alsatia.mobile.words.wordbook;

import android.media.MediaPlayer;

import com.alsatia.mobile.words.AppLog;

final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {

    final WordPageFragment page;

    PlaybackCompletionListener(WordPageFragment page) {
        this.page = page;
    }

    public final void onCompletion(MediaPlayer player) {
        try {
            AppLog.debug(WordPageFragment.TAG, "MediaPlayer Completion.");
            page.voiceImage.setEnabled(true);
            page.resetVoiceButton();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
