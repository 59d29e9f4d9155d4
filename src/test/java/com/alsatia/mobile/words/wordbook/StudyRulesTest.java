/*
 * Robolectric tests of the word book's study rules. They cover how words sort by familiarity and
 * when a word is visible, the mode of each step in the expert-mode activity for a new list and for
 * a review, and how a voice URL is built. They also cover filling a VocabWord from an external
 * SQLite word database, and where WordVoicePlayer takes its audio from. The small static helpers
 * build the inputs. The voice test must call StandIn.start and StudyJobsTest.hostMedia before its
 * first play, because one word has no local file and is downloaded.
 */
package com.alsatia.mobile.words.wordbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.alsatia.mobile.words.StandIn;
import com.alsatia.mobile.words.data.BilingualText;
import com.alsatia.mobile.words.data.ChoiceInfo;
import com.alsatia.mobile.words.data.VocabWord;
import com.alsatia.mobile.words.data.WordMeaning;
import com.alsatia.mobile.words.data.WordRecord;
import com.alsatia.mobile.words.db.ExternalWordDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class StudyRulesTest {

    /**
     * Sets only the text and familiarity, which are the fields that sorting and visibility read.
     */
    static VocabWord word(String text, int familiarity) {
        VocabWord word = new VocabWord();
        word.word = text;
        word.familiarity = familiarity;
        return word;
    }

    @Test
    public void wordsSortByFamiliarityAndShowBelowTheLevel() {
        List<VocabWord> words = new ArrayList<>(Arrays.asList(word("c", 3), word("a", 0), word("b", 4), word("d", 0)));
        // The raw cast lets the list sort by VocabWord's own compareTo. Familiarity rises, and
        // Collections.sort is stable, so a(0) stays ahead of d(0), giving "a d c b".
        Collections.sort((List) words);
        assertEquals("a d c b", words.get(0).word + " " + words.get(1).word + " " + words.get(2).word + " " + words.get(3).word);

        // A word is visible only when its familiarity is strictly below the level: 2 < 3 shows, 3
        // < 3 hides.
        assertTrue(BookHelper.isWordVisible(word("a", 2), 3));
        assertFalse(BookHelper.isWordVisible(word("a", 3), 3));
        assertTrue(BookHelper.isWordVisible(word("a", 4), 5));
        assertFalse(BookHelper.isWordVisible(word("a", 5), 5));
        try {
            // compareTo accepts an Object and casts it, so passing a String must throw
            // ClassCastException.
            word("a", 0).compareTo((Object) "a");
            fail();
        } catch (ClassCastException expected) {
        }
    }

    /**
     * setup() takes the activity through its create, start and resume callbacks, so the step modes
     * can be read immediately afterwards.
     */
    static WorkInExpertMode expertMode(int listId, int unitUid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WorkInExpertMode.class)
                .putExtra("listID", listId).putExtra(WordBookKeys.unitUidKey, unitUid);
        return Robolectric.buildActivity(WorkInExpertMode.class, intent).setup().get();
    }

    @Test
    public void aNewListStudiesAllWordsAtStepsOneAndFourAReviewOnlyAtStepOne() {
        WorkInExpertMode newList = expertMode(5, 5);
        // The same list with unit uid 105 instead of 5 is expected to behave as a review.
        WorkInExpertMode review = expertMode(5, 105);
        // Steps are indexed from 0, so mode 5 at indices 0 and 3 is what the test name calls steps
        // one and four.
        int[] newModes = {5, 3, 3, 5, 3, 3};
        int[] reviewModes = {5, 3, 3, 3, 3, 3};
        for (int step = 0; step < 6; step++) {
            assertEquals(newModes[step], newList.getStepMode(step));
            assertEquals(reviewModes[step], review.getStepMode(step));
        }
    }

    @Test
    public void voiceUrlsTakeTheFirstLetterAndTheTextBeforeAStar() {
        assertEquals("https://www.vocab.example/voice/a/apple.mp3", BookHelper.makeVoiceUrl("apple"));
        assertEquals("https://www.vocab.example/voice/A/Apple.mp3", BookHelper.makeVoiceUrl("Apple"));
        // The text before the star is used with its trailing space removed, so "apple *2" gives
        // the same URL as "apple".
        assertEquals("https://www.vocab.example/voice/a/apple.mp3", BookHelper.makeVoiceUrl("apple *2"));
        // A star in the first position does not cut the text; it becomes both the folder and part
        // of the file name.
        assertEquals("https://www.vocab.example/voice/*/*apple.mp3", BookHelper.makeVoiceUrl("*apple"));
    }

    static WordRecord record(String wordId) {
        WordRecord record = new WordRecord();
        record.wordId = wordId;
        // These values live only on the record, so the asserts show that initWordMain copies them
        // onto the word.
        record.familiarity = 2;
        record.userNote = "note";
        return record;
    }

    @Test
    public void theWordDatabaseFillsAWordFromItsTables() {
        // The database file sits under dbDirPath in external storage, where ExternalWordDatabase
        // looks it up by file name.
        File dir = new File(Environment.getExternalStorageDirectory(), WordBookKeys.dbDirPath);
        dir.mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(dir, "20.db"), null);
        // The tables are linked by the word id: Row_ID in WordMain, MainID in the meaning and
        // sentence tables, and WordID in QuizMode.
        db.execSQL("CREATE TABLE WordMain(Row_ID TEXT, WordProto TEXT, Symbol TEXT, CNMeaning TEXT, AppearTimes INTEGER)");
        db.execSQL("CREATE TABLE EnglishMean(MainID TEXT, Speech TEXT, ENMeaning TEXT)");
        db.execSQL("CREATE TABLE ExampleSentence(MainID TEXT, SentenceEN TEXT, SentenceCN TEXT)");
        db.execSQL("CREATE TABLE QuizMode(WordID TEXT, WordMean TEXT, WordMean1 TEXT, WordMean2 TEXT, WordMean3 TEXT)");
        db.execSQL("INSERT INTO WordMain VALUES ('W0001', 'apple', '[x]', 'cn', 7)");
        db.execSQL("INSERT INTO EnglishMean VALUES ('W0001', 'n.', 'a fruit'), ('W0001', 'v.', 'to pick')");
        db.execSQL("INSERT INTO ExampleSentence VALUES ('W0001', 'An apple.', 'zh')");
        db.execSQL("INSERT INTO QuizMode VALUES ('W0001', 'right', 'w1', 'w2', 'w3')");
        db.close();

        ExternalWordDatabase words = new ExternalWordDatabase(RuntimeEnvironment.getApplication(), "20.db");
        assertTrue(words.dbFileExists());
        // The database is opened before the init calls that query it.
        words.getReadableDatabase();
        VocabWord apple = new VocabWord();
        words.initWordMain(apple, record("W0001"));
        words.initWordEnMean(apple, record("W0001"));
        words.initWordSens(apple, record("W0001"));
        words.initWordQuiz(apple, record("W0001"));

        assertEquals("W0001 apple [x] cn 7 2 note", apple.wordId + " " + apple.word + " " + apple.symbol + " " + apple.cn
                + " " + apple.times + " " + apple.familiarity + " " + apple.userNote);
        assertEquals("v.", ((WordMeaning) apple.englishMeanings.get(1)).speech);
        assertEquals("zh", ((BilingualText) apple.sentences.get(0)).chinese);
        // Choice 0 is WordMean and choice 3 is WordMean3, so the four quiz columns keep their
        // column order.
        assertEquals("right w3", ((ChoiceInfo) apple.choices.get(0)).choice + " " + ((ChoiceInfo) apple.choices.get(3)).choice);

        VocabWord unknown = new VocabWord();
        // Meanings are preset here so the test can show that an id with no rows leaves them
        // untouched.
        unknown.englishMeanings = apple.englishMeanings;
        words.initWordMain(unknown, record("W0002"));
        words.initWordEnMean(unknown, record("W0002"));
        assertNull(unknown.word);
        // The record's familiarity of 2 is not copied when WordMain has no matching row.
        assertEquals(0, unknown.familiarity);
        assertEquals(apple.englishMeanings, unknown.englishMeanings);
        words.close();

        ExternalWordDatabase missing = new ExternalWordDatabase(RuntimeEnvironment.getApplication(), "21.db");
        assertFalse(missing.dbFileExists());
        // A file that does not exist gives a null database rather than creating one.
        assertNull(missing.getReadableDatabase());
        assertFalse(new ExternalWordDatabase(RuntimeEnvironment.getApplication(), null).dbFileExists());
    }

    static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // ISO_8859_1 writes each character as one byte, so the file content matches the string
            // later given to toDataSource.
            out.write(text.getBytes(StandardCharsets.ISO_8859_1));
        }
    }

    /** Plays the word's voice and returns what the player was given. */
    static DataSource play(Context context, String word) throws Exception {
        MediaPlayer player = new MediaPlayer();
        // run() is called directly, and the player is handed to a main-looper Handler.
        new WordVoicePlayer(context, BookHelper.makeVoiceUrl(word), player, new Handler(Looper.getMainLooper())).run();
        // Waits because the data source may be set asynchronously, after a download finishes.
        StandIn.waitFor(() -> shadowOf(player).getDataSource() != null);
        return shadowOf(player).getDataSource();
    }

    @Test
    public void theVoiceIsPlayedFromTheCardThenTheAppsFilesThenTheService() throws Exception {
        StandIn.start();
        StudyJobsTest.hostMedia();
        Context context = RuntimeEnvironment.getApplication();
        File voices = new File(Environment.getExternalStorageDirectory(), WordBookKeys.voicesDirPath);
        write(new File(voices, "ability.mp3"), "card");
        write(new File(context.getFilesDir(), "ability.mp3"), "files");

        // When both copies exist, the copy on the card wins over the copy in the app's files.
        assertEquals(DataSource.toDataSource("card"), play(context, "ability"));
        new File(voices, "ability.mp3").delete();
        assertEquals(DataSource.toDataSource("files"), play(context, "ability"));

        // "absorb" has no local file, so it is fetched from the hosted media and saved on the
        // card, and the saved bytes, which begin with "RIFF", are what the player receives.
        DataSource downloaded = play(context, "absorb");
        String stored = new String(Files.readAllBytes(new File(voices, "absorb.mp3").toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(stored.startsWith("RIFF"));
        assertEquals(DataSource.toDataSource(stored), downloaded);

        // With the card removed, the downloaded voice is saved in the app's files directory
        // instead of the card.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        play(context, "academic");
        assertTrue(new File(context.getFilesDir(), "academic.mp3").exists());
        assertFalse(new File(voices, "academic.mp3").exists());
    }
}
