/*
 * Click listener that plays a word's audio. The word text is read from the clicked view's tag, and
 * a WordVoicePlayer is started with the page's media player and timer handler.
 */
package com.alsatia.mobile.words.wordbook;

import android.view.View;

import com.alsatia.mobile.words.AppLog;
import com.alsatia.mobile.words.R;

final class PlaySoundClickListener implements View.OnClickListener {

    final WordPageFragment page;

    PlaySoundClickListener(WordPageFragment page) {
        this.page = page;
    }

    public final void onClick(View v) {
        // Nothing happens without a player or a tag.
        if (page.player != null) {
            if (v.getTag() != null) {
                String word = (String) v.getTag();
                AppLog.debug(WordPageFragment.TAG, "play:" + word);
                WordVoicePlayer wordPlayer = new WordVoicePlayer(page.getActivity(), word, page.player, page.timerHandler);
                wordPlayer.start();
                // Once playback starts, the voice button is disabled and given its pressed image.
                page.voiceImage.setEnabled(false);
                page.voiceImage.setBackgroundResource(R.drawable.ico_sound_p);
            }
        }
    }
}
