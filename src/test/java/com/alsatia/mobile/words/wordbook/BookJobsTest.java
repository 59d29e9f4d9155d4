/*
 * Drives the word-book screens against the HTTPS service that StandIn runs. It covers the list
 * activity loading, storing and showing books, falling back to the device store when a request
 * fails, pull-to-refresh, the creation screen's picks and its failure dialog, and it calls the
 * parsing, name-mapping and DAO helpers directly. A typical test signs in a fresh account through
 * StandIn, creates books over the service, builds the activity with Robolectric and waits on the
 * main looper through StandIn.waitFor. The before hook starts the service once per JVM. The after
 * hook points requests back at it, so a test that cut the network does not leave later tests cut
 * off.
 */
package com.alsatia.mobile.words.wordbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.alsatia.mobile.words.R;
import com.alsatia.mobile.words.StandIn;
import com.alsatia.mobile.words.data.UserDictInfo;
import com.alsatia.mobile.words.db.UserDictDao;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BookJobsTest {

    @Before
    public void startStandIn() throws Exception {
        // start() returns at once when http.proxyPort is already set, so only the first test in
        // the JVM launches the python process.
        StandIn.start();
    }

    @After
    public void reachable() {
        // Runs even when a test fails, so the proxy port never stays at the closed port 1.
        StandIn.unreachable(false);
    }

    /** The book list as LoginActivity opens it. */
    static WordBookList bookList(String userId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WordBookList.class).putExtra("user_id", userId);
        // setup() runs the whole create/start/resume cycle; onCreate is where the list's book
        // request is expected to start.
        return Robolectric.buildActivity(WordBookList.class, intent).setup().get();
    }

    /** The list once its request has been answered and the books are shown, or failed. */
    static WordBookList loadedBookList(String userId) throws Exception {
        WordBookList list = bookList(userId);
        // The closed progress dialog marks the request as done, whether it succeeded or failed.
        // waitFor idles the looper and sleeps 20 ms up to 1000 times, so a request that never ends
        // fails the test after about 20 s.
        StandIn.waitFor(() -> !list.progressDialog.isShowing());
        return list;
    }

    static WordBookListAdapter adapter(WordBookList list) {
        // The list view has a header and a footer, so getAdapter returns a HeaderViewListAdapter.
        // Unwrapping it gives the book adapter, whose position 0 is the first book, while the list
        // view's position 0 is the header.
        return (WordBookListAdapter) ((HeaderViewListAdapter) list.listView.getAdapter()).getWrappedAdapter();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void theBooksLoadShowAndAreStored() throws Exception {
        String userId = StandIn.signIn();
        // The service's answer to CreateWordBook is the new row id, kept so it can be matched
        // against the device store and the opened plan.
        String rowId = StandIn.createBook(2, "2026-12-01");

        WordBookList list = loadedBookList(userId);

        // The title counts the loaded books, one here.
        assertEquals("My word books (1)", text(list.getWindow().getDecorView(), R.id.titlebar_center));
        View row = adapter(list).getView(0, null, list.listView);
        // The expected name comes from BookHelper itself, so the test does not hard-code the label
        // for type 2.
        assertEquals(BookHelper.getBookNameByType((UserDictInfo) list.userDicts.get(0)), text(row, R.id.tv_name));
        // These are the same labels BookHelper gives for the value 0 in the mapping test.
        assertEquals("Stage: phase one", text(row, R.id.tv_stage));
        assertEquals("Status: trial", text(row, R.id.tv_status));
        // The loaded books are also written to the device database under the user id; this stored
        // copy is what the offline path reads later.
        ArrayList stored = UserDictDao.getUserDicts(list, userId);
        assertEquals(rowId, ((UserDictInfo) stored.get(0)).rowId);

        // Position 1 is the first book, because position 0 belongs to the header.
        list.listView.performItemClick(row, 1, 0);
        Intent plan = shadowOf(list).getNextStartedActivity();
        assertEquals(WordBookPlan.class.getName(), plan.getComponent().getClassName());
        assertEquals(rowId, ((UserDictInfo) plan.getParcelableExtra("user_dict")).rowId);
        // The book travels as a Parcelable extra, and the intent carries no file descriptors.
        assertFalse(plan.hasFileDescriptors());
    }

    @Test
    public void aFailedRequestShowsTheStoredBooksOrAMessage() throws Exception {
        String userId = StandIn.signIn();
        StandIn.createBook(5, "2026-12-01");
        // This online load stores book type 5 on the device, which the offline load below depends
        // on.
        loadedBookList(userId);

        // Port 1 is a closed port, so every request of the app is refused.
        StandIn.unreachable(true);
        // With the request failing, the list falls back to the stored book, so it still shows one
        // row, type 5.
        WordBookList offline = loadedBookList(userId);
        assertEquals(1, adapter(offline).getCount());
        assertEquals(5, ((UserDictInfo) offline.userDicts.get(0)).dictType);

        StandIn.unreachable(false);
        // This list shows only the first book; it is kept to be refreshed later.
        WordBookList shownOnline = loadedBookList(userId);
        StandIn.createBook(6, "2026-12-02");
        // A second online load stores both books, so the later offline refresh can find two.
        loadedBookList(userId);
        StandIn.unreachable(true);
        // The refresh fails while the network is cut, yet shownOnline ends with the two stored
        // books rather than the one it showed before.
        pullDown(shownOnline.refreshListView);
        StandIn.waitFor(() -> shownOnline.userDicts.size() == 2 && !shownOnline.refreshListView.isRefreshing());
        assertEquals(2, adapter(shownOnline).getCount());

        // The network is still cut and "nobody" has no stored books, so the load has nothing to
        // show and raises the toast instead.
        loadedBookList("nobody");
        assertEquals("No word book could be loaded.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withNoBookTheDialogOffersCreation() throws Exception {
        WordBookList list = bookList(StandIn.signIn());

        // A signed-in account with no book makes the list ask about creating one; null means any
        // new alert dialog counts.
        AlertDialog dialog = StandIn.awaitDialog(null);
        assertEquals("You have no word book yet. Create one now?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work the button click posted, so the creation screen has been started
        // before the check.
        shadowOf(Looper.getMainLooper()).idle();

        // The creation screen is started for a result, so its outcome comes back to the list.
        assertEquals(WordBookCreation.class.getName(),
                shadowOf(list).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void pullingDownReloadsAndTheTitleAndFooterButtonsAct() throws Exception {
        String userId = StandIn.signIn();
        StandIn.createBook(1, "2026-12-01");
        WordBookList list = loadedBookList(userId);
        // This second book is created after the first load, so only a reload can show it.
        StandIn.createBook(3, "2026-12-02");

        pullDown(list.refreshListView);
        // Both conditions are needed, so the check waits until the second book is in and the
        // refresh has finished.
        StandIn.waitFor(() -> list.userDicts.size() == 2 && !list.refreshListView.isRefreshing());
        assertEquals("My word books (2)", text(list.getWindow().getDecorView(), R.id.titlebar_center));

        list.findViewById(R.id.rl_create_books).performClick();
        // The create footer starts the creation screen with request code 102.
        assertEquals(102, shadowOf(list).getNextStartedActivityForResult().requestCode);
        // The title bar's left view closes the list.
        list.findViewById(R.id.titlebar_left).performClick();
        assertTrue(list.isFinishing());
    }

    /** A finger dragging the list down and letting go. */
    static void pullDown(View view) {
        // Every event uses the same down time and event time; the pull is judged by the y
        // positions alone.
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 10, 0));
        // Twenty-one moves go from y 40 to y 640 in steps of 30 after a down at y 10, a drag of
        // 630 px, which is meant to exceed the pull-to-refresh threshold.
        for (int y = 40; y <= 640; y += 30) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 100, 640, 0));
    }

    @Test
    public void creatingABookSendsThePicksAndTheListShowsIt() throws Exception {
        String userId = StandIn.signIn();
        StandIn.createBook(0, "2026-12-01");
        WordBookList list = loadedBookList(userId);
        list.findViewById(R.id.rl_create_books).performClick();
        Intent intent = shadowOf(list).getNextStartedActivityForResult().intent;
        // The creation screen is built from the intent the list recorded, as if the list had
        // started it.
        WordBookCreation creation = Robolectric.buildActivity(WordBookCreation.class, intent).setup().get();

        ((Spinner) creation.findViewById(R.id.sp_wb_type)).setSelection(7);
        ((Spinner) creation.findViewById(R.id.sp_sort_type)).setSelection(3);
        ((Spinner) creation.findViewById(R.id.sp_wb_task)).setSelection(1);
        // Tapping the start field opens a DatePickerDialog, which is read back as the latest
        // dialog.
        creation.findViewById(R.id.et_wb_start).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is zero-based, so 0 is January; the field shows "2027-1-5", with no zero
        // padding.
        picker.updateDate(2027, 0, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2027-1-5", text(creation.getWindow().getDecorView(), R.id.et_wb_start));

        // Sort spinner position 3 gives sortType 3, and daily-task position 1 gives listCountDaily
        // 3, matching positionToType(1).
        assertEquals(3, creation.sortType);
        assertEquals(3, creation.listCountDaily);
        creation.findViewById(R.id.btn_creation).performClick();
        // The screen finishes only after the service has answered the creation.
        StandIn.waitFor(creation::isFinishing);
        // Results do not pass between separately built activities on their own, so the creation's
        // result code and intent are handed to the list's onActivityResult here.
        shadowOf(list).receiveResult(intent, shadowOf(creation).getResultCode(), shadowOf(creation).getResultIntent());
        // Receiving the result makes the list reload, which the title's new count of two confirms.
        StandIn.waitFor(() -> "My word books (2)".equals(text(list.getWindow().getDecorView(), R.id.titlebar_center)));

        // The type picked at spinner position 7 comes back from the service as dictType 5, shown
        // as the second book.
        assertEquals(5, ((UserDictInfo) adapter(list).getItem(1)).dictType);
    }

    @Test
    public void aFailedCreationShowsTheFailureDialog() throws Exception {
        WordBookCreation creation = Robolectric.buildActivity(WordBookCreation.class).setup().get();
        // The network is cut after the screen is built, so only the creation request fails.
        StandIn.unreachable(true);

        creation.findViewById(R.id.btn_creation).performClick();

        AlertDialog failure = StandIn.awaitDialog(null);
        assertEquals("The service could not create the word book.", shadowOf(failure).getMessage().toString());
        // On failure the screen stays open behind the dialog.
        assertFalse(creation.isFinishing());
    }

    @Test
    public void theCreationAnswerIsReadForAnIdOrAFailure() {
        WordBookCreation creation = Robolectric.buildActivity(WordBookCreation.class).setup().get();
        // The listener is called directly with a status code and a response body, with no request
        // made.
        CreationConnectListener listener = new CreationConnectListener(creation);

        // A "d" string in the answer is taken as the new book's id.
        listener.onConnectListener("CreateWordBook", 200, "{\"d\":\"1234\"}".getBytes());
        assertEquals("1234", creation.newBookId);
        // An answer without "d" leaves the tip_create_server_error text as errorMessage.
        listener.onConnectListener("CreateWordBook", 200, "{}".getBytes());
        assertEquals(creation.getString(R.string.tip_create_server_error), creation.errorMessage);
    }

    @Test
    public void parseBookListTellsBooksEmptyAndBroken() throws Exception {
        // The list is only needed as an instance for calling parseBookList.
        WordBookList list = loadedBookList("nobody");
        String book = "{\"Row_ID\":\"9\",\"DictType\":4,\"CurrStatus\":0}";

        // Two well-formed books give 2, and userDicts holds both.
        assertEquals(2, list.parseBookList(("{\"d\":[" + book + "," + book + "]}").getBytes()));
        assertEquals(2, list.userDicts.size());
        // An empty "d" array gives 3, and an object without "d" gives 2.
        assertEquals(3, list.parseBookList("{\"d\":[]}".getBytes()));
        assertEquals(2, list.parseBookList("{}".getBytes()));
        // An entry with only Row_ID gives 1, and userDicts is left with a single book.
        assertEquals(1, list.parseBookList(("{\"d\":[" + book + ",{\"Row_ID\":\"8\"}]}").getBytes()));
        assertEquals(1, list.userDicts.size());
        // A top-level array and text that is not JSON both give 1.
        assertEquals(1, list.parseBookList("[]".getBytes()));
        assertEquals(1, list.parseBookList("not json".getBytes()));
    }

    @Test
    public void openBookSkipsTheHeaderAndTheFooter() throws Exception {
        String userId = StandIn.signIn();
        StandIn.createBook(6, "2026-12-01");
        WordBookList list = loadedBookList(userId);

        // With one book, list position 0 is the header and 2 the footer; neither opens anything.
        list.openBook(0);
        assertNull(shadowOf(list).getNextStartedActivity());
        list.openBook(2);
        assertNull(shadowOf(list).getNextStartedActivity());
        list.openBook(1);
        assertEquals(6, ((UserDictInfo) shadowOf(list).getNextStartedActivity().getParcelableExtra("user_dict")).dictType);
    }

    @Test
    public void bookHelperMapsTypesNamesStagesAndStatuses() {
        Context context = RuntimeEnvironment.getApplication();
        // Types 13, 15 and 16 have their own icons, while 17 gets the generic books icon.
        assertEquals(R.drawable.ico_books_cet4, BookHelper.getBookIconByType(13));
        assertEquals(R.drawable.ico_books_kaoyan, BookHelper.getBookIconByType(15));
        assertEquals(R.drawable.ico_books_toefl, BookHelper.getBookIconByType(16));
        assertEquals(R.drawable.ico_books, BookHelper.getBookIconByType(17));

        UserDictInfo plan = new UserDictInfo();
        plan.dictType = 5;
        plan.ownerType = "PLAN";
        // For an owner type "PLAN" book, the name is the memo after its "PLAN" prefix, "Spring"
        // here.
        plan.memo = "PLANSpring";
        assertEquals("Spring", BookHelper.getBookNameByType(plan));
        // A memo that is only the prefix falls back to the type's name, GRE for type 5.
        plan.memo = "PLAN";
        assertEquals("GRE", BookHelper.getBookNameByType(plan));
        plan.dictType = 99;
        // An unknown type, 99, gets the same name as a null book.
        assertEquals(BookHelper.getBookNameByType(null), BookHelper.getBookNameByType(plan));

        String[] stages = {"unknown", "phase one", "phase one", "phase two", "phase two", "unknown", "done", "unknown"};
        String[] statuses = {"invalid", "trial", "paid", "paid", "paid", "paid", "paid", "unknown"};
        // Each value is checked for both labels; for example 21 gives "phase two" and "paid", 31
        // gives an unknown stage but "paid", 41 gives "done", and 42 is unknown for both.
        int[] values = {-1, 0, 20, 21, 30, 31, 41, 42};
        for (int i = 0; i < values.length; i++) {
            assertEquals(stages[i], BookHelper.getStageString(context, values[i]));
            assertEquals(statuses[i], BookHelper.getStatusString(context, values[i]));
        }
        // Values 10 and 11 are checked only as statuses: trial and paid.
        assertEquals("trial", BookHelper.getStatusString(context, 10));
        assertEquals("paid", BookHelper.getStatusString(context, 11));
    }

    @Test
    public void everyBookTypeOfferedMapsBackToItsName() {
        // Every name offered in the wordbook_type array must map to a type and back to the same
        // name.
        String[] names = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.wordbook_type);
        for (String name : names) {
            UserDictInfo info = new UserDictInfo();
            info.dictType = BookHelper.getBookTypeByName(name);
            assertNotEquals(name, -1, info.dictType);
            assertEquals(name, BookHelper.getBookNameByType(info));
        }
        // A name not in the array and null both give -1.
        assertEquals(-1, BookHelper.getBookTypeByName("Spring"));
        assertEquals(-1, BookHelper.getBookTypeByName(null));
    }

    @Test
    public void everySortOrderOfferedMapsToItsTypeAndTheDailyTaskToItsCount() {
        WordBookCreation creation = Robolectric.buildActivity(WordBookCreation.class).setup().get();
        String[] labels = creation.getResources().getStringArray(R.array.sort_type);
        for (int i = 0; i < labels.length; i++) {
            // Each sort label maps to its own index in the sort_type array.
            assertEquals(i, creation.getSortType(labels[i]));
        }
        // An unknown label and null both give -1.
        assertEquals(-1, creation.getSortType("By length"));
        assertEquals(-1, creation.getSortType(null));
        assertEquals(2, WordBookCreation.positionToType(0));
        assertEquals(3, WordBookCreation.positionToType(1));
        // The daily_task array has two entries, so positions 0 and 1, mapped to 2 and 3, cover it.
        assertEquals(2, creation.getResources().getStringArray(R.array.daily_task).length);
    }

    @Test
    public void addOrUpdateInsertsOnceThenUpdatesAndKeepsTheReadyFlag() {
        Context context = RuntimeEnvironment.getApplication();
        UserDictInfo dict = new UserDictInfo();
        dict.userId = "u1";
        dict.rowId = "r1";
        dict.dictType = 2;
        // This first call inserts the row with the key r1.
        UserDictDao.addOrUpdate(context, dict);
        // The offline-dictionary flag is set between the two writes, so the test can see whether
        // the update keeps it.
        UserDictDao.setOfflineDictReady(context, "r1", true);

        dict.currStatus = 25;
        // The second call with the same rowId updates the row rather than adding one.
        UserDictDao.addOrUpdate(context, dict);

        ArrayList stored = UserDictDao.getUserDicts(context, "u1");
        assertEquals(1, stored.size());
        assertEquals(25, ((UserDictInfo) stored.get(0)).currStatus);
        assertTrue(UserDictDao.getOfflineDictReady(context, "r1"));
        // A user with no books gets null, not an empty list.
        assertNull(UserDictDao.getUserDicts(context, "u2"));
    }
}
