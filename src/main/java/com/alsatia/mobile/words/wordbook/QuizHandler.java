/*
 * Drives the quiz timer and automatic advance through messages. Message 1 resets the timer,
 * UPDATE_TIMER ticks and reposts itself, and SWIPE_NEXT moves to the next word. The chain of ticks
 * continues until pauseTimer or resetTimer removes the pending UPDATE_TIMER messages.
 */
package com.alsatia.mobile.words.wordbook;

import android.os.Handler;
import android.os.Message;

import com.alsatia.mobile.words.AppLog;

final class QuizHandler extends Handler {
	final WordQuizFragment fragment;

	QuizHandler(WordQuizFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			AppLog.debug(WordQuizFragment.TAG, "reset timer:" + fragment.mTimerValue);
			fragment.resetTimer();
			break;
		case WordQuizFragment.UPDATE_TIMER:
			AppLog.debug(WordQuizFragment.TAG, "update timer" + fragment.mTimerValue);
			boolean timeout = false;
			// With a limit the value counts down 1000 per tick, for example 3000, 2000, 1000, 0,
			// and reaching 0 schedules SWIPE_NEXT one second later instead of another tick;
			// without a limit it counts up 100 per tick.
			if (fragment.mTimerLimit > 0) {
				fragment.mTimerValue -= 1000;
				if (fragment.mTimerValue == 0) {
					timeout = true;
				}
			} else {
				fragment.mTimerValue += 100;
			}
			fragment.updateTimerText(fragment.mTimerValue);
			if (timeout) {
				fragment.mTimerHandler.removeMessages(WordQuizFragment.SWIPE_NEXT);
				fragment.mTimerHandler.sendEmptyMessageDelayed(WordQuizFragment.SWIPE_NEXT, 1000);
			} else {
				fragment.mTimerHandler.sendEmptyMessageDelayed(WordQuizFragment.UPDATE_TIMER, fragment.mTimerInterval);
			}
			break;
		case WordQuizFragment.SWIPE_NEXT:
			AppLog.debug(WordQuizFragment.TAG, "auto show next word");
			fragment.swipeNext();
			break;
		default:
			break;
		}
	}
}
