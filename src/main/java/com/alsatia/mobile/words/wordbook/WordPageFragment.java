/*
 * Shows one word at a time from a list and lets the user step through it, rate familiarity, hear
 * its pronunciation, read English meanings or example sentences and edit a note. setWords supplies
 * the list, then setExpertMode or setFreeMode sorts it and builds visibleIndexes, the positions of
 * words below a familiarity level. Navigation walks those positions with visiblePos, while
 * currentIndex points into the full list. showWord refreshes the views for currentIndex and, in
 * expert mode with a timer, starts a one-second countdown driven by TimerHandler. Rating and note
 * changes go back through the host activity, which must be WorkInExpertMode or WorkInFreeMode to
 * match the mode.
 */
package com.alsatia.mobile.words.wordbook;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alsatia.mobile.words.AppLog;
import com.alsatia.mobile.words.R;
import com.alsatia.mobile.words.data.BilingualText;
import com.alsatia.mobile.words.data.WordMeaning;
import com.alsatia.mobile.words.data.VocabWord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * <code>WordPageFragment</code> shows a single word page with its meaning, examples and notes.
 */
public class WordPageFragment extends Fragment implements GestureDetector.OnGestureListener
{
    /** Used for logging */
    static final String TAG = WordPageFragment.class.getSimpleName();

    /**
     * These view references are filled once in onCreateView and are null until then, so the show
     * and hide methods need the view to be built first.
     */
    View wordMoreLayout;
    View wordExpLayout;
    View noteLayout;
    EditText noteEdit;
    ImageView voiceImage;
    /**
     * The player is created together with the view and released in onDestroy.
     */
    MediaPlayer player;
    View sentenceNav;
    View notesNav;
    ViewGroup wordPageView;
    /**
     * This is an index into words, not into visibleIndexes; filterWords, nextWord and previousWord
     * set it from visibleIndexes.
     */
    int currentIndex = 0;
    /**
     * Remaining countdown time in milliseconds. With a limit of 5000 it reads 4000, 3000, 2000,
     * 1000 and ends at 0.
     */
    int timerMillis = 0;
    ProgressBar progressBar;
    /**
     * Handler's no-argument constructor binds to the looper of the thread that builds the
     * fragment, so the ticks run on that thread.
     */
    Handler timerHandler = new TimerHandler( this );
    /**
     * This flag selects the navigation behaviour, whether the timer runs and which host type the
     * activity is cast to.
     */
    boolean expertMode = false;
    /**
     * A raw list of VocabWord. setWords stores the caller's list and filterWords sorts it in
     * place, so the caller sees the new order too.
     */
    ArrayList words;
    GestureDetector gestureDetector;
    private ScrollView scrollView;
    private View controllerLayout;
    private TextView timerText;
    private TextView sensText;
    private TextView enMeanText;
    private TextView familarText;
    private View prevLayout;
    private View nextLayout;
    private ImageView noteIcon;
    private View enMeanNav;
    private Button editNoteButton;
    private Button showExpButton;
    private LayoutInflater layoutInflater;
    /**
     * The number of words that passed the last filter. updateActivityTitle reports it in expert
     * mode.
     */
    private int visibleCount = 0;
    /**
     * The position inside visibleIndexes of the word on screen.
     */
    private int visiblePos = 0;
    /**
     * Holds Integer positions into words, in ascending order, of the words below the filter level.
     */
    private ArrayList visibleIndexes = new ArrayList();
    private boolean hideMore = false;
    private int expertLevel = 0;
    /**
     * Countdown length in milliseconds. It is 0 in free mode and when timerOff is set.
     */
    private int timerLimit = 0;
    private boolean timerOff = false;
    private RatingBar familarBar;
    private AudioManager audioManager;
    private Typeface phoneticTypeface;

    /**
     * Sorts the words and collects the indexes of those below the given familiarity level.
     *
     * @param level the familiarity level a word must stay below to be shown
     */
    private void filterWords( final int level ) {
        // The counters are cleared before the null check, so a missing list leaves nothing
        // visible.
        visibleCount = 0;
        visiblePos = 0;
        if ( (null == words) || (null == visibleIndexes) ) {
            return;
        }
        // VocabWord's natural order sorts the list before any index is recorded, so the recorded
        // indexes refer to the sorted order.
        Collections.sort( words );
        visibleIndexes.clear();
        for ( int i = 0; i < words.size(); ++i ) {
            if ( BookHelper.isWordVisible( (VocabWord) words.get( i ), level ) ) {
                ++visibleCount;
                visibleIndexes.add( i );
            }
        }
        // When no word passes, currentIndex keeps its old value. Otherwise it jumps to the first
        // visible word. For sorted familiarities 6, 2, 0 and level 5, indexes 1 and 2 are kept and
        // currentIndex becomes 1.
        if ( 0 < visibleCount ) {
            currentIndex = (Integer) visibleIndexes.get( visiblePos );
        }
    }

    /**
     * familiarity is the 1-based rating on the bar, and the stored familiarity is one less. With
     * persisted false only the display changes, as when showWord loads a word.
     */
    final void setFamiliarity( final int familiarity, final boolean persisted ) {
        final String familiarityTip = AppLog.getFamilarTip( getActivity(), familiarity );
        familarText.setText( familiarityTip );
        familarBar.setRating( familiarity );

        // The bounds check covers an empty list or a stale index. Only a persisted change to a
        // word in range touches the data.
        if ( persisted && (null != words) && (0 <= currentIndex) && (currentIndex < words.size()) ) {

            final VocabWord word = (VocabWord) words.get( currentIndex );
            // This reads back the value the bar actually holds rather than the argument. A rating
            // of 3 stores familiarity 2.
            final int currentFamiliarity = (int) familarBar.getRating() - 1;
            // An unchanged value writes nothing, so redrawing the same rating costs no database
            // call.
            if ( word.familiarity != currentFamiliarity ) {
                word.familiarity = currentFamiliarity;
                final FragmentActivity activity = getActivity();
                // word.familiarity is already changed in memory. The database write happens only
                // while attached, and the host must be WorkInExpertMode in expert mode and
                // WorkInFreeMode otherwise, or the cast throws.
                if ( isAdded() ) {
                    if ( expertMode ) {
                        final WorkInExpertMode hostedActivity = (WorkInExpertMode) activity;
                        hostedActivity.saveF2DB( word.wordId, word.familiarity );
                    } else {
                        final WorkInFreeMode hostedActivity = (WorkInFreeMode) activity;
                        hostedActivity.saveF2DB( word.wordId, word.familiarity );
                    }
                }
            }
        }
    }

    /**
     * Opens the note editor, filled with the given note if the current word already has one.
     */
    void showNote( final String note ) {
        // Only one of the three panels (meanings, sentences, note) is open at a time, so the other
        // two close first.
        hideEnMean();
        hideSentences();
        // If the note panel is already open its text is left alone, so an edit in progress
        // survives a second tap.
        if ( View.GONE == noteLayout.getVisibility() ) {
            notesNav.setBackgroundResource( R.drawable.butn_select_circle );
            noteLayout.setVisibility( View.VISIBLE );
            // A null argument leaves the editor text as it is. Otherwise the editor gets the
            // argument when the current word has a note, and a blank when it has none. This reads
            // words, so a list must be set.
            if ( null != note ) {
                if ( null != ((VocabWord) words.get( currentIndex )).userNote ) {
                    noteEdit.setText( note );
                } else {
                    noteEdit.setText( "" );
                }
            }
        }
        wordPageView.invalidate();
    }

    /**
     * Builds HTML from WordMeaning entries: each part of speech in bold on its own line, then its
     * meaning, with a blank line between entries. A null list shows the empty-result tip instead.
     */
    void showEnMeans( final List meanings ) {
        if ( null != meanings ) {
            final StringBuffer meaningsHtml = new StringBuffer();
            meaningsHtml.append( "<html>" );
            meaningsHtml.append( "<body>" );

            // The separator is added only between entries. Two meanings give one blank line and no
            // trailing break.
            for ( int i = 0; i < meanings.size(); ++i ) {
                final WordMeaning meaning = (WordMeaning) meanings.get( i );
                meaningsHtml.append( "<b>" + meaning.speech );
                meaningsHtml.append( "</b><br />" );
                meaningsHtml.append( meaning.mean );
                if ( i < (meanings.size() - 1) ) {
                    meaningsHtml.append( "<br /><br />" );
                }
            }
            final String enMeanHtml = meaningsHtml.toString();

            AppLog.debug( TAG, "En Means:\n" + enMeanHtml );
            // The loading indicator is hidden before the text appears.
            progressBar.setVisibility( View.GONE );
            showEnMeanHtml( enMeanHtml );
        } else {
            showEnMeanHtml( getActivity().getString( R.string.tip_load_enmean_empty ) );
        }
    }

    /**
     * Closes the note and sentence panels, opens the meaning text and marks its tab as selected.
     */
    private void showEnMeanHtml( final String enMeanHtml ) {
        hideNoteLayout();
        hideSentences();
        if ( View.GONE == enMeanText.getVisibility() ) {
            enMeanText.setVisibility( View.VISIBLE );
        }
        enMeanNav.setBackgroundResource( R.drawable.butn_select_circle );
        enMeanText.setText( Html.fromHtml( enMeanHtml ) );
        wordPageView.invalidate();
    }

    /**
     * Rebuilds the page for words[currentIndex]. Any exception is caught and printed, so a failure
     * leaves the views as far as they got.
     */
    private void showWord() {
        try {
            if ( null == words ) {
                AppLog.debug( TAG, "words is null" );
            } else {
                // The title is set first, from visiblePos and visibleCount in expert mode or from
                // currentIndex in free mode.
                updateActivityTitle();

                final VocabWord word = (VocabWord) words.get( currentIndex );
                final String wordText = word.word;
                resetVoiceButton();
                // makeVoiceUrl names the file after the text before any '*', so a word entry with
                // a trailing marked part still maps to the plain word's audio.
                final String voiceUrl = BookHelper.makeVoiceUrl( wordText );
                voiceImage.setTag( voiceUrl );
                hideEnMean();
                hideSentences();
                hideNoteLayout();
                scrollView.setVisibility( View.VISIBLE );
                controllerLayout.setVisibility( View.VISIBLE );
                // hideMore comes from setExpertMode and stays false in free mode unless set
                // earlier.
                if ( hideMore ) {
                    wordMoreLayout.setVisibility( View.GONE );
                } else {
                    wordMoreLayout.setVisibility( View.VISIBLE );
                }
                // The countdown runs only in expert mode with timerOff clear. resetTimer removes
                // pending ticks before the first tick is posted, so a new word restarts the
                // countdown instead of adding a second chain.
                if ( (!expertMode) || (timerOff) ) {
                    timerText.setVisibility( View.GONE );
                } else {
                    timerText.setVisibility( View.VISIBLE );
                    resetTimer();
                    timerHandler.sendEmptyMessageDelayed( 2, 1000 );
                }
                voiceImage.setEnabled( true );
                voiceImage.setVisibility( View.VISIBLE );
                // A new listener is attached on each call.
                voiceImage.setOnClickListener( new PlaySoundClickListener( this ) );
                final TextView wordTextView = (TextView) (wordPageView.findViewById( R.id.tv_word ));
                wordTextView.setText( word.word );
                final TextView phoneticTextView = (TextView) (wordPageView.findViewById( R.id.tv_phonetic ));
                final StringBuffer phonetic = new StringBuffer();
                // The phonetic symbol is wrapped in HTML so any markup in it is rendered, and it
                // is drawn with the bundled phonetic font.
                phonetic.append( "<html><body>" );
                phonetic.append( word.symbol );
                phonetic.append( "</body></html>" );
                AppLog.debug( TAG, phonetic.toString() );
                phoneticTextView.setTypeface( phoneticTypeface );
                phoneticTextView.setText( Html.fromHtml( phonetic.toString() ) );

                final TextView meanTextView = (TextView) (wordPageView.findViewById( R.id.tv_exp ));
                meanTextView.setText( word.cn );

                // Display familiarity is the stored one + 1. A stored 3 shows 4 and reveals the
                // explanation at once, while 2 or less hides it behind showExpButton.
                final int familiarity = word.familiarity + 1;
                setFamiliarity( familiarity, false );

                if ( 3 < familiarity ) {
                    showWordExp();
                } else {
                    AppLog.debug( "WordPage", "hide word exp" );

                    wordExpLayout.setVisibility( View.GONE );
                    showExpButton.setVisibility( View.VISIBLE );
                }

                // An empty note counts as no note when choosing the icon.
                if ( (null != word.userNote) && (!word.userNote.equals( "" )) ) {
                    noteIcon.setImageResource( R.drawable.ico_small_myadd );
                } else {
                    noteIcon.setImageResource( R.drawable.ico_small_my );
                }
                wordPageView.invalidate();
            }
        } catch ( final Exception e ) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the milliseconds as seconds through Double.toString, so 4000 reads "4.0 S". timerText
     * is null until onCreateView has run, hence the check.
     */
    private void updateTimerText( final int timer ) {
        final Double t = timer / 1000.0;
        if ( null != timerText ) {
            timerText.setText( t.toString() + " S" );
        }

    }

    /**
     * Closes the note and meaning panels, opens the sentence text and marks its tab as selected.
     */
    private void showSentenceHtml( final String sensHtml ) {
        hideNoteLayout();
        hideEnMean();
        if ( View.GONE == sensText.getVisibility() ) {
            sensText.setVisibility( View.VISIBLE );
        }
        sentenceNav.setBackgroundResource( R.drawable.butn_select_circle );
        sensText.setText( Html.fromHtml( sensHtml ) );
        wordPageView.invalidate();
    }

    /**
     * Moves to the next entry of visibleIndexes. At the last visible word, expert mode asks the
     * host to move to its next step, while free mode stays where it is.
     */
    final void nextWord() {
        if ( (null == words) || (null == visibleIndexes) ) {
            return;
        }
        // Both positions need room. With visibleIndexes [1, 2] and visiblePos 1, the second test
        // fails and the end-of-list branch runs.
        if ( ((currentIndex + 1) < words.size()) && ((visiblePos + 1) < visibleIndexes.size()) ) {
            final int index = (Integer) visibleIndexes.get( visiblePos + 1 );
            if ( 0 <= index ) {
                currentIndex = index;
                ++visiblePos;
                showWord();
            }
        } else {
            if ( (expertMode) ) {
                final WorkInExpertMode workInExpertMode = (WorkInExpertMode) getActivity();
                if ( isAdded() ) {
                    workInExpertMode.autoMove2NextStep();
                }
            }
        }
    }

    /**
     * Counts the timer down by one second; reveals the explanation two seconds in
     * and moves on to the next word when the time is up.
     */
    final void tickTimer() {
        timerMillis -= 1000;
        updateTimerText( timerMillis );
        // Reaching exactly 0 ends the chain: no further tick is posted, and animateNext moves on.
        if ( 0 == timerMillis ) {
            animateNext();
        } else {
            // With a limit of 10000 this fires when 8000 remains, two seconds in. performClick
            // runs sentenceNav's listener as if the tab were tapped. With a limit of 2000 or less
            // the countdown reaches 0 first, so this never fires.
            if ( timerMillis == (timerLimit - 2000) ) {
                showWordExp();
                if ( View.VISIBLE == wordMoreLayout.getVisibility() ) {
                    sentenceNav.performClick();
                }
                wordPageView.invalidate();
            }
            timerHandler.sendEmptyMessageDelayed( 2, 1000 );
        }
    }

    /**
     * Expert mode moves at once. Free mode only starts a fade-out on the scroll view with
     * ShowTimerAnimationListener attached, and does not change currentIndex itself.
     */
    final void animateNext() {
        if ( expertMode ) {
            nextWord();
        } else {
            final Animation effect = AnimationUtils.loadAnimation( getActivity(), R.anim.fading_out );
            effect.setAnimationListener( new ShowTimerAnimationListener( this ) );
            scrollView.startAnimation( effect );
        }
    }

    /**
     * Stores the edited note of the current word if it changed.
     */
    void saveNote() {
        // The same bounds check as setFamiliarity, so an empty list or stale index saves nothing.
        if ( (null != words) && (0 <= currentIndex) && (currentIndex < words.size()) ) {
            final VocabWord word = (VocabWord) words.get( currentIndex );
            // An empty editor still counts as a change when the word has no note, because "" does
            // not equal null.
            if ( (null != noteEdit.getText().toString()) && !noteEdit.getText().toString().equals( word.userNote ) ) {
                word.userNote = noteEdit.getText().toString();
                AppLog.debug( TAG, "saveNote:" + word.userNote );
                final FragmentActivity activity = getActivity();
                // The note changes in memory even when the fragment is detached. Only the database
                // write needs the host.
                if ( isAdded() ) {
                    if ( expertMode ) {
                        final WorkInExpertMode hostedActivity = (WorkInExpertMode) activity;
                        hostedActivity.saveUNote2DB( word.wordId, word.userNote );
                    } else {
                        final WorkInFreeMode hostedActivity = (WorkInFreeMode) activity;
                        hostedActivity.saveUNote2DB( word.wordId, word.userNote );
                    }
                }
            }
        }
    }

    final void previousWord() {
        if ( (null != words) && (null != visibleIndexes) ) {
            // Stops at the first visible word, and in either mode nothing happens there.
            if ( ((currentIndex - 1) >= 0) && ((visiblePos - 1) >= 0) ) {
                final int index = (Integer) visibleIndexes.get( visiblePos - 1 );
                if ( 0 <= index ) {
                    currentIndex = index;
                    --visiblePos;
                    showWord();
                }
            }
        }
    }

    /**
     * Mirrors animateNext: expert mode steps back at once, and free mode starts a fade-out with
     * HideAnimationListener attached.
     */
    final void animatePrevious() {
        if ( expertMode ) {
            previousWord();
        } else {
            final Animation effect = AnimationUtils.loadAnimation( getActivity(), R.anim.fading_out );
            effect.setAnimationListener( new HideAnimationListener( this ) );
            scrollView.startAnimation( effect );
        }
    }

    /**
     * In expert mode the host gets the position among visible words, for example (3, 12) for the
     * third of twelve. In free mode it gets the 1-based index into the full list.
     */
    private void updateActivityTitle() {
        final FragmentActivity activity = getActivity();
        if ( isAdded() ) {
            if ( expertMode ) {
                final WorkInExpertMode hostedActivity = (WorkInExpertMode) activity;
                hostedActivity.updateTitle( visiblePos + 1, visibleCount );
            } else {
                final WorkInFreeMode hostedActivity = (WorkInFreeMode) activity;
                hostedActivity.updateTitle( currentIndex + 1 );
            }
        }
    }

    /**
     * Any pending tick is dropped first, so only one countdown chain exists. Then the full limit
     * is restored and shown.
     */
    final void resetTimer() {
        timerHandler.removeMessages( 2 );
        timerMillis = timerLimit;
        updateTimerText( timerMillis );
    }

    /**
     * Puts the sound icon back to its idle image and makes it tappable again.
     */
    final void resetVoiceButton() {
        voiceImage.setBackgroundResource( R.drawable.ico_sound_n );
        voiceImage.setEnabled( true );
    }

    /**
     * Reveals the explanation and hides the button that would reveal it.
     */
    final void showWordExp() {
        showExpButton.setVisibility( View.GONE );
        wordExpLayout.setVisibility( View.VISIBLE );
    }

    /**
     * Acts only when the note panel is open. The note text is not saved here.
     */
    private void hideNoteLayout() {
        if ( View.VISIBLE == noteLayout.getVisibility() ) {
            notesNav.setBackgroundResource( R.drawable.butn_select_circle_empty );
            noteLayout.setVisibility( View.GONE );
        }
    }

    /**
     * This also hides the shared progress bar, so switching panels drops any loading indicator.
     */
    final void hideEnMean() {
        enMeanNav.setBackgroundResource( R.drawable.butn_select_circle_empty );
        if ( View.VISIBLE == enMeanText.getVisibility() ) {
            enMeanText.setVisibility( View.GONE );
        }
        if ( View.VISIBLE == progressBar.getVisibility() ) {
            progressBar.setVisibility( View.GONE );
        }

    }

    /**
     * Like hideEnMean, this also hides the shared progress bar.
     */
    final void hideSentences() {
        sentenceNav.setBackgroundResource( R.drawable.butn_select_circle_empty );
        if ( View.VISIBLE == sensText.getVisibility() ) {
            sensText.setVisibility( View.GONE );
        }
        if ( View.VISIBLE == progressBar.getVisibility() ) {
            progressBar.setVisibility( View.GONE );
        }
    }

    /**
     * Numbers each BilingualText from 1, with English on one line and Chinese below it and a blank
     * line between sentences. A null list shows the empty-result tip.
     */
    protected final void showSentences( final List sentences ) {
        if ( null != sentences ) {
            final StringBuffer sentencesHtml = new StringBuffer();
            sentencesHtml.append( "<html>" );
            sentencesHtml.append( "<body>" );

            for ( int i = 0; i < sentences.size(); ++i ) {
                final BilingualText sentence = (BilingualText) sentences.get( i );
                // The numbering is 1-based, so the second sentence starts with "2. ".
                sentencesHtml.append( (i + 1) + ". " );
                sentencesHtml.append( sentence.english );
                sentencesHtml.append( "<br />" );
                sentencesHtml.append( sentence.chinese );
                if ( i < (sentences.size() - 1) ) {
                    sentencesHtml.append( "<br /><br />" );
                }
            }
            sentencesHtml.append( "</body>" );
            sentencesHtml.append( "</html>" );
            final String sensHtml = sentencesHtml.toString();

            AppLog.debug( TAG, "sentences:\n" + sensHtml );
            progressBar.setVisibility( View.GONE );
            showSentenceHtml( sensHtml );
        } else {
            showSentenceHtml( getActivity().getString( R.string.tip_load_sens_empty ) );
        }
    }

    /**
     * Notifies the page view that its activity has been created.
     *
     * @param savedState
     */
    @Override
    public void onActivityCreated( final Bundle savedState ) {
        super.onActivityCreated( savedState );
    }

    /**
     * Notifies the page view when it has been attached to its parent.
     *
     * @param activity
     */
    @Override
    public void onAttach( final Activity activity ) {
        super.onAttach( activity );
    }

    /**
     * Creates the page view.
     *
     * @param savedState
     */
    @Override
    public void onCreate( final Bundle savedState ) {
        super.onCreate( savedState );
    }

    /**
     * Creates the sub-views of the page.
     *
     * @param layoutInflater
     * @param container
     * @param savedState
     * @return
     */
    @Override
    public View onCreateView( final LayoutInflater layoutInflater, final ViewGroup container, final Bundle savedState ) {
        // With a null container no view is built and null is returned. Otherwise the view is
        // inflated once and reused across recreations, until onDestroy releases its player.
        if ( null != container ) {
            // The view is built only once per fragment instance. On later calls it is first
            // removed from its old parent, since a view can have only one parent.
            if ( null == wordPageView ) {
                this.layoutInflater = getActivity().getLayoutInflater();
                wordPageView = (ViewGroup) this.layoutInflater.inflate( R.layout.word_page, null );
                scrollView = (ScrollView) (wordPageView.findViewById( R.id.sv_word ));
                wordMoreLayout = wordPageView.findViewById( R.id.ll_word_more );
                controllerLayout = wordPageView.findViewById( R.id.ll_controller );
                wordExpLayout = wordPageView.findViewById( R.id.ll_word_exp );
                noteLayout = wordPageView.findViewById( R.id.ll_note );

                timerText = (TextView) (wordPageView.findViewById( R.id.tv_timer ));
                sensText = (TextView) (wordPageView.findViewById( R.id.tv_sens ));
                enMeanText = (TextView) (wordPageView.findViewById( R.id.tv_en_mean ));
                noteEdit = (EditText) (wordPageView.findViewById( R.id.et_note ));
                editNoteButton = (Button) (wordPageView.findViewById( R.id.btn_edit_note ));
                editNoteButton.setOnClickListener( new SaveNoteClickListener( this ) );

                voiceImage = (ImageView) (wordPageView.findViewById( R.id.img_voice ));
                // The player lives with the view and onDestroy releases it.
                player = new MediaPlayer();
                player.setOnCompletionListener( new PlaybackCompletionListener( this ) );

                audioManager = ((AudioManager) getActivity().getSystemService( Context.AUDIO_SERVICE ));
                // Raises the music stream to its maximum volume. Flag 0 means no volume UI is shown.
                final int maxVolume = audioManager.getStreamMaxVolume( AudioManager.STREAM_MUSIC );
                AppLog.debug( TAG, "maxVolume:" + maxVolume );
                audioManager.setStreamVolume( AudioManager.STREAM_MUSIC, maxVolume, 0 );

                familarText = (TextView) (wordPageView.findViewById( R.id.tv_familar ));
                familarBar = (RatingBar) (wordPageView.findViewById( R.id.rb_familar ));
                familarBar.setOnRatingBarChangeListener( new RatingChangeListener( this ) );
                controllerLayout.setOnTouchListener( new ConsumeTouchListener( this ) );
                showExpButton = (Button) (wordPageView.findViewById( R.id.btn_show_exp ));
                showExpButton.setOnClickListener( new ShowExpClickListener( this ) );
                notesNav = wordPageView.findViewById( R.id.ll_notes );
                notesNav.setOnClickListener( new ShowNoteClickListener( this ) );
                nextLayout = wordPageView.findViewById( R.id.ll_next );
                nextLayout.setOnClickListener( new NextClickListener( this ) );
                prevLayout = wordPageView.findViewById( R.id.ll_prev );
                prevLayout.setOnClickListener( new PrevClickListener( this ) );
                sentenceNav = wordPageView.findViewById( R.id.sen_nav );
                sentenceNav.setOnClickListener( new ShowExamplesClickListener( this ) );
                enMeanNav = wordPageView.findViewById( R.id.enmean_nav );
                enMeanNav.setOnClickListener( new ShowEnMeansClickListener( this ) );
                noteIcon = (ImageView) (wordPageView.findViewById( R.id.img_note ));
                progressBar = (ProgressBar) (wordPageView.findViewById( R.id.inner_progress ));
                // The scroll view feeds touches to this detector through GestureTouchListener, and
                // the detector reports to this fragment's OnGestureListener methods.
                gestureDetector = new GestureDetector( getActivity(), this );
                scrollView.setOnTouchListener( new GestureTouchListener( this ) );
                // The typeface is loaded from the app's assets each time the view is built.
                phoneticTypeface = Typeface.createFromAsset( getActivity().getAssets(), "DejaVuSansPhonetic.ttf" );
            } else {
                final ViewGroup viewGroup = (ViewGroup) wordPageView.getParent();
                if ( null != wordPageView.getParent() ) {
                    viewGroup.removeView( wordPageView );
                }

            }
            return wordPageView;
        }
        return null;
    }

    /**
     * Stops the countdown, resets the positions, refreshes the title, releases the player and
     * drops the view, so a later onCreateView builds a new one.
     */
    @Override
    public void onDestroy() {
        if ( null != timerHandler ) {
            timerHandler.removeMessages( 2 );
        }
        currentIndex = 0;
        visibleCount = 0;
        visiblePos = 0;
        // This runs only while attached. With the counters cleared, expert mode reports (1, 0) and
        // free mode reports 1.
        updateActivityTitle();
        if ( null != player ) {
            player.release();
        }
        wordPageView = null;
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public boolean onDown( final MotionEvent e ) {
        AppLog.debug( TAG, "onDown" );
        return false;
    }

    /**
     * A mostly vertical fling is ignored. A horizontal one that travels more than 30 pixels moves
     * the page: right to left goes forward and left to right goes back.
     */
    @Override
    public boolean onFling( final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY ) {
        boolean result = false;
        if ( (null == e1) || (null == e2) ) {
            return result;
        }
        AppLog.debug( TAG, "onFling: e1 - " + e1.getX() + "|" + e1.getY() + "|" + velocityX );
        AppLog.debug( TAG, "onFling: e2 - " + e2.getX() + "|" + e2.getY() + "|" + velocityY );
        if ( Math.abs( e1.getY() - e2.getY() ) > Math.abs( e1.getX() - e2.getX() ) ) {
            AppLog.debug( TAG, "velocityY > velocityX" );
        } else {
            // For example, e1.x 200 and e2.x 150 give 50, which is more than 30, so the next word
            // is shown.
            if ( e1.getX() - e2.getX() > 30 ) {
                AppLog.debug( TAG, "onFling Right2Left" );
                animateNext();
                result = true;
            } else if ( e1.getX() - e2.getX() < -30 ) {
                AppLog.debug( TAG, "onFling Left2Right" );
                animatePrevious();
                result = true;
            }
        }
        return result;
    }

    @Override
    public void onLongPress( final MotionEvent e ) {
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Each resume redraws the current word, which in expert mode also restarts the countdown.
     */
    @Override
    public void onResume() {
        AppLog.debug( TAG, "onResume" );
        super.onResume();
        showWord();
    }

    @Override
    public boolean onScroll( final MotionEvent e1, final MotionEvent e2, final float distanceX, final float distanceY ) {
        return false;
    }

    @Override
    public void onShowPress( final MotionEvent e ) {
    }

    @Override
    public boolean onSingleTapUp( final MotionEvent e ) {
        return false;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Switches to expert mode and refilters so only words with a stored familiarity below level
     * stay visible, with currentIndex on the first of them. Call it after setWords, because
     * filtering a null list leaves nothing visible.
     */
    public void setExpertMode( final int level, final int timerLimit, final boolean hideMore ) {
        expertMode = true;
        expertLevel = level;
        this.hideMore = hideMore;
        // When timerOff is set the limit is forced to 0, and showWord hides the timer.
        if ( !timerOff ) {
            this.timerLimit = timerLimit;
        } else {
            this.timerLimit = 0;
        }
        filterWords( expertLevel );
    }

    /**
     * Free mode has no countdown, and showWord hides the timer whenever expertMode is false.
     */
    public void setFreeMode() {
        expertMode = false;
        timerLimit = 0;
        // Level 5 shows stored familiarities 0 to 4, which are familiarity ratings 1 to 5.
        filterWords( 5 );
    }

    /**
     * Keeps the caller's list itself, not a copy. A mode setter must run afterwards to sort it and
     * build the visible indexes.
     */
    public void setWords( final ArrayList list ) {
        this.words = list;
    }
}
