/*
 * Tests the plan screen of a word book against the HTTPS service that StandIn runs. On the first
 * open the screen asks to download the book's dictionary, then loads the plan into a local
 * database and fills a units tab and, for a phase-two book, a parts tab. Each test signs in,
 * creates a book that started two days ago, opens it through the book list's own openBook and
 * builds the plan activity from the recorded intent. Separate tests check the stored files and DAO
 * flags, the rows of both tabs, the modes and overview each tap starts, the offline reopen, and
 * what a sync sends back to the service.
 */
package com.alsatia.mobile.words.wordbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alsatia.mobile.words.R;
import com.alsatia.mobile.words.StandIn;
import com.alsatia.mobile.words.data.StudyPart;
import com.alsatia.mobile.words.data.TypedData;
import com.alsatia.mobile.words.data.UserDictInfo;
import com.alsatia.mobile.words.data.UserDictListInfo;
import com.alsatia.mobile.words.db.UserDictDao;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlanJobsTest {

    @Before
    public void startStandIn() throws Exception {
        StandIn.start();
    }

    @After
    public void reachable() {
        StandIn.unreachable(false);
    }

    static String day(int fromToday) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, fromToday);
        // Calendar.add rolls over month and year ends, so day(-2) on the 1st of a month is two
        // days into the previous one; Locale.US keeps the digits ASCII.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.getTime());
    }

    /** A new book of the signed-in user, started two days ago, as the book list's tap opens it. */
    static Intent planIntent(int dictType) throws Exception {
        return planIntent(dictType, 0);
    }

    /** The same with the book's status set by the test's own call to the stand-in. */
    static Intent planIntent(int dictType, int currStatus) throws Exception {
        String userId = StandIn.signIn();
        // A start date two days back leaves days before today in the plan, which the units and
        // overview tests check.
        String rowId = StandIn.createBook(dictType, day(-2));
        // A status of 0 keeps the service's default for a new book, so no extra call is made.
        if (currStatus != 0) {
            StandIn.call("http://stand-in.example/stand-in/SetStatus",
                    "{\"dictID\":\"" + rowId + "\",\"currStatus\":" + currStatus + "}");
        }
        WordBookList list = BookJobsTest.loadedBookList(userId);
        // Position 1 skips the list header and opens the only book.
        list.openBook(1);
        return shadowOf(list).getNextStartedActivity();
    }

    static WordBookPlan plan(Intent intent) {
        return Robolectric.buildActivity(WordBookPlan.class, intent).setup().get();
    }

    static String syncButton(WordBookPlan plan) {
        return ((Button) plan.findViewById(R.id.bph_button)).getText().toString();
    }

    /** Opens the plan, answers the download dialog and waits until the tabs show the plan. */
    static WordBookPlan downloadedPlan(Intent intent) throws Exception {
        WordBookPlan plan = plan(intent);
        // The positive button of the first dialog is the download choice.
        StandIn.awaitDialog(null).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waiting on all three together avoids checking a plan that is still downloading or
        // loading.
        StandIn.waitFor(() -> "Sync".equals(syncButton(plan)) && !plan.progressDialog.isShowing()
                && units(plan).adapter.getCount() > 0);
        return plan;
    }

    static PlanUnitFragment units(WordBookPlan plan) {
        // Pager item 0 is the units tab; item 1 is the parts tab.
        return (PlanUnitFragment) plan.pagerAdapter.getItem(0);
    }

    static int type(PlanBaseAdapter adapter, int position) {
        // Each row is a TypedData whose type number says what kind of row it is.
        return ((TypedData) adapter.getItem(position)).getType();
    }

    @Test
    public void theFirstOpenDownloadsTheDictionaryAndSyncsThePlan() throws Exception {
        Intent intent = planIntent(2);
        WordBookPlan plan = plan(intent);
        AlertDialog ask = StandIn.awaitDialog(null);
        // The first dialog's positive button reads "Download".
        assertEquals("Download", ask.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.waitFor(() -> "Sync".equals(syncButton(plan)) && !plan.progressDialog.isShowing()
                && units(plan).adapter.getCount() > 0);

        // The dictionary is kept under external storage as a file named after the book type, 2.db
        // for type 2, and the 2.zip download is not left there.
        File dbDir = new File(Environment.getExternalStorageDirectory(), WordBookKeys.dbDirPath);
        assertTrue(new File(dbDir, "2.db").exists());
        assertFalse(new File(dbDir, "2.zip").exists());
        String rowId = plan.userDict.rowId;
        // Both the dictionary and the plan are marked ready on the device for this book's row id.
        assertTrue(UserDictDao.getOfflineDictReady(plan, rowId));
        assertTrue(UserDictDao.getOfflinePlanReady(plan, rowId));
        assertEquals(40, plan.db.loadUnits(rowId).size());
        // The plan has 40 units, and loadSyncInfo4P1(1) returns one eighth of that, 5 rows.
        assertEquals(40, plan.db.loadSyncInfo4P1(1).size() * 8);
        PlanBaseAdapter adapter = units(plan).adapter;
        assertEquals(1, type(adapter, 0));

        // The dialog is shown first so that its message view exists.
        plan.progressDialog.show();
        // A fraction of 0.42 appears as 42% in the message.
        plan.updateDownloadProgress(0.42f);
        assertEquals("Downloading the dictionary(42%)",
                ((TextView) plan.progressDialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void cancelClosesAndFailedDownloadsAndSyncsShowTheirMessage() throws Exception {
        Intent intent = planIntent(3);
        WordBookPlan cancelled = plan(intent);
        // The negative button declines the download, and the screen closes.
        StandIn.awaitDialog(null).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        StandIn.waitFor(cancelled::isFinishing);

        // With the network cut, the download fails with a toast, and the dictionary flag stays
        // false.
        StandIn.unreachable(true);
        WordBookPlan offline = plan(intent);
        StandIn.awaitDialog(null).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.waitFor(() -> "The download failed.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(UserDictDao.getOfflineDictReady(offline, offline.userDict.rowId));

        // Marking the dictionary present moves the failure to the plan load, after which the
        // button reads "Offline data" instead of "Sync".
        UserDictDao.setOfflineDictReady(offline, offline.userDict.rowId, true);
        WordBookPlan noSync = plan(intent);
        StandIn.awaitDialog(null).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.waitFor(() -> "The plan could not be loaded.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Offline data", syncButton(noSync));
    }

    @Test
    public void laterOpensLoadThePlanFromTheDevice() throws Exception {
        Intent intent = planIntent(4);
        downloadedPlan(intent);
        // The network is cut, so the next open must work from the files and flags on the device.
        StandIn.unreachable(true);

        WordBookPlan again = plan(intent);
        StandIn.waitFor(() -> units(again).adapter.getCount() > 0 && !again.progressDialog.isShowing());

        assertEquals("Sync", syncButton(again));
        // No toast means no request failed on this reopen.
        assertNull(ShadowToast.getTextOfLatestToast());
        // Recreating the activity must not throw with the loaded plan.
        Robolectric.buildActivity(WordBookPlan.class, intent).setup().recreate();

        ((UserDictInfo) intent.getParcelableExtra("user_dict")).schemaVer = 2;
        // A book whose schemaVer is 2 asks the dlg_sync_dict question first and shows no units.
        WordBookPlan newerSchema = plan(intent);
        assertEquals(newerSchema.getString(R.string.dlg_sync_dict), shadowOf(StandIn.awaitDialog(null)).getMessage().toString());
        assertEquals(0, units(newerSchema).adapter.getCount());
    }

    static ListView listOf(Fragment fragment) {
        return (ListView) fragment.getView().findViewById(R.id.lv_plan);
    }

    static UserDictListInfo unit(PlanBaseAdapter adapter, int position) {
        return (UserDictListInfo) ((TypedData) adapter.getItem(position)).getData();
    }

    @Test
    public void theUnitsTabShowsOverdueAndTodaysListsAndOpensTheModes() throws Exception {
        WordBookPlan plan = downloadedPlan(planIntent(5));
        PlanBaseAdapter adapter = units(plan).adapter;
        // Type 1 rows head the list, type 2 rows carry a day, and type 20 rows are lists; here
        // there are three lists before today's row and six after it.
        int[] types = {1, 20, 20, 20, 2, 20, 20, 20, 20, 20, 20};
        assertEquals(types.length, adapter.getCount());
        for (int i = 0; i < types.length; i++) {
            assertEquals(types[i], type(adapter, i));
        }
        // The first list row is marked with the start date, two days back, and the type 2 row
        // holds today's date.
        assertEquals(day(-2), unit(adapter, 1).mark);
        assertEquals(day(0), ((TypedData) adapter.getItem(4)).getData());
        assertEquals(5, unit(adapter, 5).listId);

        ListView list = listOf(units(plan));
        // Tapping a list row opens a dialog of study modes.
        list.performItemClick(null, 5, 5);
        AlertDialog modes = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 starts free mode with the list's id in "listID".
        shadowOf(modes).clickOnItem(1);
        Intent free = shadowOf(plan).getNextStartedActivity();
        assertEquals(WorkInFreeMode.class.getName(), free.getComponent().getClassName());
        assertEquals(5, free.getIntExtra("listID", -1));

        list.performItemClick(null, 5, 5);
        // Item 0 starts expert mode for a result, with the unit id under unitUidKey.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult expert = shadowOf(plan).getNextStartedActivityForResult();
        assertEquals(WorkInExpertMode.class.getName(), expert.intent.getComponent().getClassName());
        assertEquals(5, expert.intent.getIntExtra(WordBookKeys.unitUidKey, -1));
        // An OK result carrying unit id 5 marks that list completed in the adapter.
        shadowOf(plan).receiveResult(expert.intent, Activity.RESULT_OK,
                new Intent().putExtra(WordBookKeys.unitUidKey, 5));
        assertTrue(unit(adapter, 5).completed);

        // The view button on the header row opens the overview for a result.
        adapter.getView(0, null, list).findViewById(R.id.view_button).performClick();
        Intent overview = shadowOf(plan).getNextStartedActivityForResult().intent;
        assertEquals(WordBookPlanOverview.class.getName(), overview.getComponent().getClassName());
    }

    @Test
    public void theOverviewListsEveryDayAndReturnsTheOneTapped() throws Exception {
        WordBookPlan plan = downloadedPlan(planIntent(6));
        PlanBaseAdapter units = units(plan).adapter;
        ListView list = listOf(units(plan));
        units.getView(4, null, list).findViewById(R.id.view_button).performClick();
        Intent intent = shadowOf(plan).getNextStartedActivityForResult().intent;
        WordBookPlanOverview overview = Robolectric.buildActivity(WordBookPlanOverview.class, intent).setup().get();

        // The overview lists 11 days, from the start date two days back.
        assertEquals(11, overview.dayList.size());
        assertEquals(day(-2), overview.dayList.get(0));
        ListView days = (ListView) overview.findViewById(R.id.lv_overview_plan);
        // Index 2 is today and shows the remark image; index 3, tomorrow, does not.
        assertEquals(View.VISIBLE, days.getAdapter().getView(2, null, days).findViewById(R.id.img_remark).getVisibility());
        assertEquals(View.GONE, days.getAdapter().getView(3, null, days).findViewById(R.id.img_remark).getVisibility());

        // Tapping a day returns it as the result and closes the overview.
        days.getAdapter().getView(3, null, days).performClick();
        assertTrue(overview.isFinishing());
        // The result has to be handed back by hand, as nothing delivers it between separately
        // built activities.
        shadowOf(plan).receiveResult(intent, Activity.RESULT_OK, shadowOf(overview).getResultIntent());
        // After the return, the day row seven from the end and the last list both carry tomorrow's
        // date.
        assertEquals(day(1), ((TypedData) units.getItem(units.getCount() - 7)).getData());
        assertEquals(day(1), unit(units, units.getCount() - 1).mark);
    }

    @Test
    public void thePartsTabOfAPhaseTwoBookGroupsTheWordsAndOpensFreeMode() throws Exception {
        // Status 25 falls in the phase-two range of the status mapping, so the parts tab is
        // filled.
        WordBookPlan plan = downloadedPlan(planIntent(7, 25));
        PlanPartFragment parts = (PlanPartFragment) plan.pagerAdapter.getItem(1);
        // Types 11, 12 and 13 are group headers, and type 30 rows are parts.
        int[] types = {11, 30, 30, 30, 30, 12, 30, 13, 30};
        assertEquals(types.length, parts.adapter.getCount());
        for (int i = 0; i < types.length; i++) {
            assertEquals(types[i], type(parts.adapter, i));
        }
        assertEquals(6, ((StudyPart) ((TypedData) parts.adapter.getItem(8)).getData()).partIdx);

        // Tapping a part starts free mode with its index in "partIdx".
        listOf(parts).performItemClick(null, 2, 2);
        Intent free = shadowOf(plan).getNextStartedActivity();
        assertEquals(WorkInFreeMode.class.getName(), free.getComponent().getClassName());
        assertEquals(2, free.getIntExtra("partIdx", -1));
        // loadSyncInfo4P2(2) returns ten rows for part 2.
        assertEquals(10, plan.db.loadSyncInfo4P2(2).size());

        PlanBaseAdapter units = units(plan).adapter;
        // For a phase-two book the units tab also has a type 4 row, and its last row opens free
        // mode too.
        assertEquals(4, type(units, units.getCount() - 9));
        listOf(units(plan)).performItemClick(null, units.getCount() - 1, 0);
        assertEquals(WorkInFreeMode.class.getName(), shadowOf(plan).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void syncUploadsWhatChangedAndReloadsThePlan() throws Exception {
        WordBookPlan plan = downloadedPlan(planIntent(8));
        String rowId = plan.userDict.rowId;
        Thread.sleep(5);
        // One list is marked complete and one word gets a new familiarity and a note, so the sync
        // has something to upload.
        plan.db.markUnitComplete("5", 5);
        plan.db.updateF("W0003", 3);
        plan.db.updateUNote("W0003", "hint");

        plan.findViewById(R.id.bph_button).performClick();
        // The negative button of the confirmation leaves without syncing, and no progress dialog
        // remains.
        StandIn.awaitDialog(null).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(plan.progressDialog.isShowing());

        plan.findViewById(R.id.bph_button).performClick();
        AlertDialog confirm = StandIn.awaitDialog(null);
        // The positive button uploads the changes and then reloads the plan.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.waitFor(() -> !plan.progressDialog.isShowing() && units(plan).adapter.getCount() > 0);

        // Calling the sync service with empty status arrays returns the service's stored copy of
        // the book, so the test can read what was uploaded.
        JSONObject answer = (JSONObject) StandIn.call(
                "https://www.vocab-service.example/webservices/mobile/ws_mobilewordbookex.asmx/OfflineSyncData",
                "{\"dictID\":\"" + rowId + "\",\"listStatus\":[],\"wordStatus\":[]}");
        JSONArray lists = answer.getJSONObject("UserDict").getJSONArray("Lists");
        for (int i = 0; i < lists.length(); i++) {
            JSONObject list = lists.getJSONObject(i);
            // Only unit 5 may be completed on the service.
            assertEquals(list.getInt("UID") == 5, list.getBoolean("IsCompleted"));
        }
        // The third familiarity entry must match exactly the string the service keeps for W0003
        // with the value 3 and the note.
        assertEquals(" 1  03W0003hint", answer.getJSONArray("FamiliarityList").getString(2));

        StandIn.unreachable(true);
        plan.findViewById(R.id.bph_button).performClick();
        // The earlier confirmation is passed in so that awaitDialog waits for the new one instead
        // of returning it.
        StandIn.awaitDialog(confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.waitFor(() -> "The sync failed.".equals(ShadowToast.getTextOfLatestToast()));
    }
}
