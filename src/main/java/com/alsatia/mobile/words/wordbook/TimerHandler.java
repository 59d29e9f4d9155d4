/*
 * Runs a WordPageFragment's countdown on this handler's thread. Message 1 resets the timer to its
 * limit and message 2 advances it one second. tickTimer and showWord post message 2 one second
 * ahead, so each tick schedules the next until resetTimer removes it.
 */
package com.alsatia.mobile.words.wordbook;

import android.os.Handler;
import android.os.Message;

import com.alsatia.mobile.words.AppLog;

/**
 * <code>TimerHandler</code> drives the countdown of a {@link WordPageFragment}.
 */
final class TimerHandler extends Handler
{
    final WordPageFragment fragment;

    /**
     * Constructor
     */
    TimerHandler( final WordPageFragment fragment ) {
        this.fragment = fragment;
    }

    @Override
    public final void handleMessage( final Message msg ) {
        switch ( msg.what ) {
            case 1:
                AppLog.debug( WordPageFragment.TAG, "reset timer:" + fragment.timerMillis );
                fragment.resetTimer();
                break;
            case 2:
                AppLog.debug( WordPageFragment.TAG, "update timer" + fragment.timerMillis );
                fragment.tickTimer();
                break;
            default:
                break;
        }
    }
}
