/*
 * Drives the study screens opened from a downloaded plan: the free mode's list, word page and quiz
 * tabs, the six guided steps of expert mode, and the voice button's download and playback. Each
 * test starts with StandIn.start and hostMedia, then reaches a screen through unitInMode, which
 * picks list 5 in the units tab and a mode in the dialog, and builds the started activity from the
 * captured intent. Screens change through fragment transactions, fades and timers, so helpers such
 * as shown, tab, settle and waitForPlayback run the main looper before anything is read. records
 * reads back what a screen stored through its plan helper.
 */
package com.alsatia.mobile.words.wordbook;

import static com.alsatia.mobile.words.wordbook.PlanJobsTest.downloadedPlan;
import static com.alsatia.mobile.words.wordbook.PlanJobsTest.listOf;
import static com.alsatia.mobile.words.wordbook.PlanJobsTest.planIntent;
import static com.alsatia.mobile.words.wordbook.PlanJobsTest.unit;
import static com.alsatia.mobile.words.wordbook.PlanJobsTest.units;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alsatia.mobile.words.R;
import com.alsatia.mobile.words.StandIn;
import com.alsatia.mobile.words.data.WordFlags;
import com.alsatia.mobile.words.data.WordRecord;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class StudyJobsTest {

    @Before
    public void startStandIn() throws Exception {
        StandIn.start();
        hostMedia();
    }

    /**
     * The host's part: a mounted card, and a media player that plays any file for 300 ms and
     * names what it plays by the file's bytes.
     */
    static void hostMedia() {
        // Playback and file storage need a mounted card; every media source then reports a 300 ms
        // duration.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        // A source opened from a file descriptor is named by the file's whole content read as
        // ISO-8859-1, so a test can compare a player's source with the bytes of a stored file.
        DataSource.setFileDescriptorTransform((fd, offset) -> {
            try {
                return new String(new FileInputStream(fd).readAllBytes(), StandardCharsets.ISO_8859_1);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** Opens list 5 of a new book's plan (today's first new list) in the mode the dialog offers. */
    static Intent unitInMode(int dictType, int mode) throws Exception {
        // Row 5 of the new book's units tab must be list 5, or the click below would open another
        // unit.
        WordBookPlan plan = downloadedPlan(planIntent(dictType));
        assertEquals(5, unit(units(plan).adapter, 5).listId);
        listOf(units(plan)).performItemClick(null, 5, 5);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(mode);
        // Mode 1 starts the free mode with startActivity and other modes start for a result, so
        // each is taken from a different queue of the shadow.
        return mode == 1 ? shadowOf(plan).getNextStartedActivity()
                : shadowOf(plan).getNextStartedActivityForResult().intent;
    }

    static WorkInFreeMode freeMode(int dictType) throws Exception {
        WorkInFreeMode free = Robolectric.buildActivity(WorkInFreeMode.class, unitInMode(dictType, 1)).setup().get();
        // Tests read the tabs only once the loading progress dialog has closed.
        StandIn.waitFor(() -> !free.progressDialog.isShowing());
        return free;
    }

    static Fragment shown(FragmentActivity activity) {
        // Idling first runs queued fragment transactions, so the lookup finds the fragment now
        // showing rather than the one before it.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String title(Activity activity) {
        return text(activity.getWindow().getDecorView(), R.id.tv_title_info);
    }

    static void tab(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // The idle lets the tab's fragment swap finish before the caller looks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the fade of a page run out. */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static ArrayList<WordRecord> records(WorkInFreeMode free) {
        // Records of list 5, the unit every test here opens.
        return free.planHelper.loadSyncInfo4P1(5);
    }

    static WordRecord record(WorkInFreeMode free, String wordId) {
        for (WordRecord record : records(free)) {
            if (record.wordId.equals(wordId)) {
                return record;
            }
        }
        // Fails with the missing word id as its message instead of returning null.
        throw new AssertionError(wordId);
    }

    /**
     * List 5 has five words and the first shows familiarity 1; the title counts the words on the
     * list tab and gives the position on the detail tab.
     */
    @Test
    public void freeModeLoadsTheUnitsWordsIntoItsThreeTabs() throws Exception {
        WorkInFreeMode free = freeMode(9);

        WordListFragment list = (WordListFragment) shown(free);
        ListView words = (ListView) list.getView().findViewById(R.id.lv_word_list);
        assertEquals(5, words.getAdapter().getCount());
        View row = words.getAdapter().getView(0, null, words);
        assertEquals("aggressive", text(row, R.id.tv_word));
        assertEquals("1", text(row, R.id.tv_word_f));
        assertEquals("List 5 (5)", title(free));

        tab(free, R.id.tab_detail);
        assertTrue(shown(free) instanceof WordPageFragment);
        assertEquals("List 5 (1/5)", title(free));
        tab(free, R.id.tab_quiz);
        assertTrue(shown(free) instanceof WordQuizFragment);
        tab(free, R.id.tab_list);
        assertTrue(shown(free) instanceof WordListFragment);

        // After replacing the words, setFreeMode makes the same list view show zeal first.
        list.setWords(new ArrayList(java.util.Arrays.asList(StudyRulesTest.word("zeal", 0))));
        list.setFreeMode();
        assertEquals("zeal", text(words.getAdapter().getView(0, null, words), R.id.tv_word));
    }

    @Test
    public void theWordPageShowsTheWordAndStoresNoteAndRating() throws Exception {
        WorkInFreeMode free = freeMode(10);
        tab(free, R.id.tab_detail);
        WordPageFragment page = (WordPageFragment) shown(free);
        View root = page.getView();

        assertEquals("aggressive", text(root, R.id.tv_word));
        assertEquals("[əˈɡresɪv]", text(root, R.id.tv_phonetic));
        // The phonetic line uses its own typeface rather than the default one.
        assertNotEquals(Typeface.DEFAULT, ((TextView) root.findViewById(R.id.tv_phonetic)).getTypeface());
        assertEquals(View.GONE, root.findViewById(R.id.ll_word_exp).getVisibility());
        root.findViewById(R.id.btn_show_exp).performClick();
        assertEquals(View.VISIBLE, root.findViewById(R.id.ll_word_exp).getVisibility());
        assertEquals("好斗的；积极进取的", text(root, R.id.tv_exp));
        root.findViewById(R.id.enmean_nav).performClick();
        assertTrue(text(root, R.id.tv_en_mean).startsWith("adj.\nangry and behaving"));
        // Opening the sentences hides the English meaning opened just before.
        root.findViewById(R.id.sen_nav).performClick();
        assertTrue(text(root, R.id.tv_sens).contains("The dog became aggressive."));
        assertEquals(View.GONE, root.findViewById(R.id.tv_en_mean).getVisibility());

        // Tapping the notes row brings up the note editor; saving writes the note into the stored
        // record at once.
        root.findViewById(R.id.ll_notes).performClick();
        ((TextView) root.findViewById(R.id.et_note)).setText("sounds like a grass");
        root.findViewById(R.id.btn_edit_note).performClick();
        assertEquals("Note saved", ShadowToast.getTextOfLatestToast());
        assertEquals("sounds like a grass", record(free, "W0021").userNote);

        ((RatingBar) root.findViewById(R.id.rb_familar)).setRating(4);
        // Four stars show the Known label but store familiarity 3, one less than the stars; the
        // quiz below stores 5 stars as 4 the same way.
        assertEquals("Known", text(root, R.id.tv_familar));
        assertEquals(3, record(free, "W0021").familiarity);

        root.findViewById(R.id.ll_next).performClick();
        settle();
        assertEquals("alternative", text(root, R.id.tv_word));
        assertEquals("List 5 (2/5)", title(free));
        // A swipe to the right goes back to the first word, and one to the left moves forward
        // again.
        fling(root.findViewById(R.id.sv_word), 60, 260);
        settle();
        assertEquals("aggressive", text(root, R.id.tv_word));
        fling(root.findViewById(R.id.sv_word), 260, 60);
        settle();
        assertEquals("alternative", text(root, R.id.tv_word));
    }

    /** A quick horizontal swipe across the view, below the word's row. */
    static void fling(View view, int fromX, int toX) {
        // The three events share one down time and span 40 ms, moving the y by one pixel per step.
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, fromX, 60, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 61, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 40, MotionEvent.ACTION_UP, toX, 62, 0));
    }

    @Test
    public void theQuizHidesWrongChoicesRevealsTheAnswerAndStoresTheRating() throws Exception {
        WorkInFreeMode free = freeMode(11);
        tab(free, R.id.tab_quiz);
        WordQuizFragment quiz = (WordQuizFragment) shown(free);
        View root = quiz.getView();
        ListView choices = (ListView) root.findViewById(R.id.lv_quiz);
        assertEquals("aggressive", text(root, R.id.tv_word));
        // Four meanings plus a last row that reveals the answer.
        assertEquals(5, choices.getAdapter().getCount());
        assertEquals("Show the answer", text(choices.getAdapter().getView(4, null, choices), R.id.tv_meaning));

        int flagged = 0;
        // Exactly one choice carries the answer flag, and its text is the word's meaning.
        for (Object choice : quiz.mChoices) {
            WordFlags flags = (WordFlags) choice;
            if (flags.isAnswer) {
                flagged++;
                assertEquals("好斗的；积极进取的", flags.choice.choice);
            }
        }
        assertEquals(1, flagged);
        int right = -1;
        int wrong = -1;
        // Finds the right meaning among the first four rows; wrong ends as the last of the other
        // rows.
        for (int i = 0; i < 4; i++) {
            if ("好斗的；积极进取的".equals(text(choices.getAdapter().getView(i, null, choices), R.id.tv_meaning))) {
                right = i;
            } else {
                wrong = i;
            }
        }
        // A wrong pick hides that meaning and does not count as answered.
        choices.performItemClick(null, wrong, wrong);
        assertEquals(View.INVISIBLE, choices.getAdapter().getView(wrong, null, choices).findViewById(R.id.tv_meaning).getVisibility());
        assertFalse(quiz.mAnswered);
        choices.performItemClick(null, right, right);
        assertEquals(View.VISIBLE, choices.getAdapter().getView(right, null, choices).findViewById(R.id.img_status).getVisibility());

        ((RatingBar) root.findViewById(R.id.rb_familar)).setRating(5);
        // Five stars store familiarity 4.
        assertEquals(4, record(free, "W0021").familiarity);

        root.findViewById(R.id.ll_next).performClick();
        settle();
        assertEquals("alternative", text(root, R.id.tv_word));
        // On the next word, picking the reveal row marks the quiz answered.
        choices.performItemClick(null, 4, 4);
        assertTrue(quiz.mAnswered);
        root.findViewById(R.id.ll_prev).performClick();
        settle();
        assertEquals("aggressive", text(root, R.id.tv_word));
    }

    /**
     * Expert mode is started for a result, and the plan sees the unit completed only once that
     * result is handed back.
     */
    @Test
    public void expertModeRunsSixGuidedStepsAndMarksTheUnitDone() throws Exception {
        WordBookPlan plan = downloadedPlan(planIntent(12));
        listOf(units(plan)).performItemClick(null, 5, 5);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult started = shadowOf(plan).getNextStartedActivityForResult();
        WorkInExpertMode expert = Robolectric.buildActivity(WorkInExpertMode.class, started.intent).setup().get();
        // Waits until loading ends and the first guide page is up.
        StandIn.waitFor(() -> !expert.progressDialog.isShowing() && shown(expert) instanceof ExpertGuideFragment);

        // The page each step opens, in order; step 4 is the timed list.
        Class[] pages = {WordPageFragment.class, WordPageFragment.class, WordQuizFragment.class,
            WordPageFragment.class, WordListFragment.class, WordQuizFragment.class};
        for (int step = 0; step < 6; step++) {
            View guide = shown(expert).getView();
            // Step titles are read as consecutive string ids counted from tab_title_step1.
            assertEquals(expert.getString(R.string.tab_title_step1 + step), text(guide, R.id.title_step));
            guide.findViewById(R.id.btn_start).performClick();
            Fragment page = shown(expert);
            assertEquals(pages[step], page.getClass());
            // The list step shows a 4:59 countdown and is left through the sixth tab instead of by
            // paging.
            if (step == 4) {
                assertEquals("4:59", text(expert.getWindow().getDecorView(), R.id.tv_timer));
                tab(expert, R.id.tab_step6);
                continue;
            }
            assertEquals("List 5 (1/5)", title(expert));
            if (step == 1) {
                // Step 1 times each word from 6.0 seconds, showing one second less after the clock
                // moves a second.
                assertEquals("6.0 S", text(page.getView(), R.id.tv_timer));
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                assertEquals("5.0 S", text(page.getView(), R.id.tv_timer));
            }
            // Five taps on next walk through the unit's five words and end the step.
            for (int word = 0; word < 5; word++) {
                page.getView().findViewById(R.id.ll_next).performClick();
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        // The last step ends in a dialog whose positive button finishes the activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(expert.isFinishing());
        // Until the result is received, the plan's row for list 5 stays open.
        assertFalse(unit(units(plan).adapter, 5).completed);
        shadowOf(plan).receiveResult(started.intent, shadowOf(expert).getResultCode(), shadowOf(expert).getResultIntent());
        assertTrue(unit(units(plan).adapter, 5).completed);
        // Counting from time 0 returns the units marked complete, here only list 5.
        assertEquals(1, plan.db.getAllUnitsCompleted(plan.userDict.rowId, 0).size());
    }

    @Test
    public void theVoiceButtonsDownloadStoreAndPlayTheWord() throws Exception {
        WorkInFreeMode free = freeMode(13);
        tab(free, R.id.tab_detail);
        android.media.MediaPlayer pagePlayer = ((WordPageFragment) shown(free)).player;
        View voice = shown(free).getView().findViewById(R.id.img_voice);
        File stored = new File(Environment.getExternalStorageDirectory(), WordBookKeys.voicesDirPath + "/aggressive.mp3");

        // The button stays disabled while the file downloads and plays, and the stored file begins
        // with a RIFF header.
        voice.performClick();
        assertFalse(voice.isEnabled());
        waitForPlayback(voice);
        assertTrue(stored.exists());
        assertEquals("RIFF", new String(java.nio.file.Files.readAllBytes(stored.toPath()), 0, 4, StandardCharsets.ISO_8859_1));

        tab(free, R.id.tab_quiz);
        WordQuizFragment quiz = (WordQuizFragment) shown(free);
        View quizVoice = quiz.getView().findViewById(R.id.img_voice);
        // The quiz plays the file already stored, so its player's source equals that file's bytes
        // as named by the transform in hostMedia.
        quizVoice.performClick();
        assertFalse(quizVoice.isEnabled());
        waitForPlayback(quizVoice);
        assertEquals(DataSource.toDataSource(new String(java.nio.file.Files.readAllBytes(stored.toPath()), StandardCharsets.ISO_8859_1)),
                shadowOf(quiz.mMediaPlayer).getDataSource());

        // Switching tabs ends both earlier players, and the new word page builds a fresh one that
        // can still play.
        tab(free, R.id.tab_detail);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(pagePlayer).getState());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(quiz.mMediaPlayer).getState());
        assertNotEquals(pagePlayer, ((WordPageFragment) shown(free)).player);
        View againVoice = shown(free).getView().findViewById(R.id.img_voice);
        againVoice.performClick();
        waitForPlayback(againVoice);
    }

    /** Runs the clock until the voice button is given back. */
    static void waitForPlayback(View button) throws InterruptedException {
        // Up to 500 rounds, each moving the looper 100 ms and sleeping 20 ms of real time so that
        // work off the main thread can progress; playback itself lasts 300 ms by hostMedia.
        for (int i = 0; i < 500 && !button.isEnabled(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(button.isEnabled());
    }
}
