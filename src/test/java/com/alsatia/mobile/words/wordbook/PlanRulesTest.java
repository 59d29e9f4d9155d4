/*
 * Checks the plan screen's rules under Robolectric: unpacking a downloaded plan archive, parsing
 * word records and the familiarity answer, building the rows of the units and parts tabs, the day
 * list of the overview activity, the plan database's save, load and change tracking, and what a
 * trial book may open. Small builders make units, books and phase-two cycles. host attaches a
 * fragment to a real activity so that its view and adapter exist before a test feeds it data
 * through startUpdate. Row kinds are compared as arrays of adapter types read through
 * PlanJobsTest.type, and days come from PlanJobsTest.day as offsets from today.
 */
package com.alsatia.mobile.words.wordbook;

import static com.alsatia.mobile.words.wordbook.PlanJobsTest.day;
import static com.alsatia.mobile.words.wordbook.PlanJobsTest.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.alsatia.mobile.words.R;
import com.alsatia.mobile.words.data.DictFamiliarity;
import com.alsatia.mobile.words.data.StudyCycle;
import com.alsatia.mobile.words.data.StudyPart;
import com.alsatia.mobile.words.data.UserDictInfo;
import com.alsatia.mobile.words.data.UserDictListInfo;
import com.alsatia.mobile.words.data.WordRecord;
import com.alsatia.mobile.words.db.PlanDbHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlanRulesTest {

    /** Shows the fragment in an activity, so that its list and adapter exist. */
    static <T extends Fragment> T host(T fragment) {
        // Building with setup() takes the activity through its start-up, so the fragment added
        // next can create its view.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        // Commit only queues the transaction; running the pending ones here creates the fragment's
        // view and adapter before host returns, so callers can read them at once.
        activity.getSupportFragmentManager().executePendingTransactions();
        return fragment;
    }

    static UserDictListInfo list(int listId, int routineIdx, String mark, boolean completed) {
        UserDictListInfo list = new UserDictListInfo();
        list.listId = listId;
        // The uid joins phase and list number, so list(2, 1, ...) gets uid 102, the value the
        // database test later marks complete and expects back.
        list.uid = routineIdx * 100 + listId;
        list.routineIdx = routineIdx;
        list.mark = mark;
        list.completed = completed;
        return list;
    }

    static UserDictInfo book(int currStatus, UserDictListInfo... lists) {
        UserDictInfo book = new UserDictInfo();
        book.currStatus = currStatus;
        // Wrapped in an ArrayList so the book's lists can grow or be replaced; with no lists given
        // the book gets an empty list.
        book.lists = new ArrayList(Arrays.asList(lists));
        return book;
    }

    static int[] types(PlanBaseAdapter adapter) {
        // One entry per adapter row, in row order, so a whole tab can be checked with one
        // assertArrayEquals.
        int[] types = new int[adapter.getCount()];
        for (int i = 0; i < types.length; i++) {
            types[i] = type(adapter, i);
        }
        return types;
    }

    static File zip(String name, String... entries) throws Exception {
        // The archive is written into the same folder that completeDownload unpacks into, on
        // Robolectric's external storage.
        File dir = new File(Environment.getExternalStorageDirectory(), WordBookKeys.dbDirPath);
        dir.mkdirs();
        File zip = new File(dir, name);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (String entry : entries) {
                // Each file entry holds its own name as bytes, so the unpacked 9.db can be checked
                // by content; names ending in a slash become empty directory entries.
                out.putNextEntry(new ZipEntry(entry));
                if (!entry.endsWith("/")) {
                    out.write(entry.getBytes());
                }
                out.closeEntry();
            }
        }
        return zip;
    }

    /**
     * The archive mixes a plain file, a directory, a file inside it and an entry whose path climbs
     * to the folder's parent; only the first three may appear, and the archive is deleted once
     * unpacked. The same content under a .bin name is refused and left in place, and a missing
     * path is refused.
     */
    @Test
    public void completeDownloadUnpacksIntoTheDbFolderOnlyAndRemovesTheZip() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), WordBookKeys.dbDirPath);
        File zip = zip("9.zip", "9.db", "extra/", "extra/notes.txt", "../outside.db");

        assertTrue(WordBookPlan.completeDownload(zip.getPath()));

        assertEquals("9.db", new String(java.nio.file.Files.readAllBytes(new File(dir, "9.db").toPath())));
        assertTrue(new File(dir, "extra/notes.txt").exists());
        assertFalse(new File(dir.getParentFile(), "outside.db").exists());
        assertFalse(zip.exists());

        File notZip = zip("9.bin", "9.db");
        assertFalse(WordBookPlan.completeDownload(notZip.getPath()));
        assertTrue(notZip.exists());
        assertFalse(WordBookPlan.completeDownload(new File(dir, "missing.zip").getPath()));
    }

    /**
     * As these cases pin down, a record holds the list id in its first two characters, a part
     * field in the next three, one familiarity digit, a five-character word id and an optional
     * note. A part field of X or Y means the second-to-last or last part of the count passed in:
     * with 6 parts X gives 5 and Y gives 6, with 1 part they give 0 and 1, and with 0 parts Y
     * gives 0. A number such as 12 is taken as it stands.
     */
    @Test
    public void wordRecordsReadTheirFieldsAndTheLastTwoParts() {
        WordRecord x = WordRecord.parse(" 3X  3W0002a note", 6);
        assertEquals(3, x.listId);
        assertEquals(5, x.partIdx);
        assertEquals(3, x.familiarity);
        assertEquals("W0002", x.wordId);
        assertEquals("a note", x.userNote);
        assertEquals(6, WordRecord.parse(" 3Y  4W0002", 6).partIdx);
        assertEquals("", WordRecord.parse(" 3Y  4W0002", 6).userNote);
        assertEquals(12, WordRecord.parse("12 120W0009", 6).partIdx);
        assertEquals(0, WordRecord.parse(" 3X  3W0002", 1).partIdx);
        assertEquals(1, WordRecord.parse(" 3Y  3W0002", 1).partIdx);
        assertEquals(0, WordRecord.parse(" 3Y  3W0002", 0).partIdx);

        // A short word id, letters where the list id goes, a letter other than X or Y in the part
        // field, an empty line and null each give null rather than a record.
        assertNull(WordRecord.parse(" 3  0W01", 6));
        assertNull(WordRecord.parse("ab  0W0001", 6));
        assertNull(WordRecord.parse(" 1  xW0001", 6));
        assertNull(WordRecord.parse("", 6));
        assertNull(WordRecord.parse(null, 6));
    }

    /**
     * With three parts in the cycle, the X of the first record resolves to part 2 and the Y of the
     * third to part 3; the unparsable "bad" entry is dropped, leaving three records. An empty
     * UserDict, or no answer at all, gives null.
     */
    @Test
    public void dictFamiliarityResolvesPartsByTheCycleAndDropsBadRecords() throws Exception {
        JSONObject answer = new JSONObject("{\"UserDict\": {\"Row_ID\": \"5\", \"DictType\": 2, \"CurrStatus\": 25,"
                + " \"P2Cycle\": {\"CycleIdx\": 1, \"BeginDate\": \"2026-12-01\", \"PartList\": ["
                + "{\"PartIdx\": 1, \"TotalWords\": 2, \"UnfamiliarCount\": 2}, {\"PartIdx\": 2, \"TotalWords\": 1, \"UnfamiliarCount\": 0},"
                + "{\"PartIdx\": 3, \"TotalWords\": 1, \"UnfamiliarCount\": 0}]}},"
                + " \"FamiliarityList\": [\" 1X  3W0001\", \"bad\", \" 1Y  4W0002\", \" 1  10W0003\"]}");

        DictFamiliarity result = DictFamiliarity.parse(answer);

        assertEquals(3, result.userDict.cycle.parts.size());
        assertEquals(3, result.familiarities.size());
        assertEquals(2, ((WordRecord) result.familiarities.get(0)).partIdx);
        assertEquals(3, ((WordRecord) result.familiarities.get(1)).partIdx);
        assertNull(DictFamiliarity.parse(new JSONObject("{\"UserDict\": {}}")));
        assertNull(DictFamiliarity.parse(null));
    }

    @Test
    public void theUnitsTabBuildsItsSectionsForTheDay() {
        PlanUnitFragment fragment = host(new PlanUnitFragment(null, null));
        PlanBaseAdapter adapter = fragment.adapter;

        // Seven units spread from three days ago to tomorrow, with list 3 already completed and
        // tomorrow's unit in the next phase.
        fragment.startUpdate(book(5, list(1, 0, day(-3), false), list(2, 0, day(-3), false), list(3, 0, day(-2), true),
                list(4, 0, day(-2), false), list(5, 0, day(-1), false), list(6, 0, day(0), false), list(1, 1, day(1), false)));
        assertArrayEquals(new int[] {1, 20, 20, 20, 2, 20}, types(adapter));
        // Row 3 is list 4, so the completed list 3 takes no row ahead of it.
        assertEquals(4, PlanJobsTest.unit(adapter, 3).listId);

        // A book whose only unit lies two days ahead yields a single row.
        fragment.startUpdate(book(5, list(1, 0, day(2), false)));
        assertArrayEquals(new int[] {0}, types(adapter));

        // When every unit of both phases is completed, the tab shows one row whose button only
        // answers with a toast that the next phase waits for a sync.
        fragment.startUpdate(book(5, list(1, 0, day(-1), true), list(1, 1, day(0), true)));
        assertArrayEquals(new int[] {3}, types(adapter));
        ListView listView = (ListView) fragment.getView().findViewById(R.id.lv_plan);
        adapter.getView(0, null, listView).findViewById(R.id.view_button).performClick();
        assertEquals("The next phase starts at the next sync.", ShadowToast.getTextOfLatestToast());

        // Status 25 instead of 5 changes the row kinds produced for a mix of completed, future and
        // due units.
        fragment.startUpdate(book(25, list(1, 0, day(-1), true), list(2, 0, day(3), false), list(1, 1, day(0), false)));
        assertArrayEquals(new int[] {2, 20, 4, 20, 20}, types(adapter));

        // A null book leaves the previous five rows in place instead of clearing the tab.
        fragment.startUpdate(null);
        assertEquals(5, adapter.getCount());
    }

    /**
     * Builds a book with no lists whose cycle holds parts numbered 1 up to parts; phaseTwo(25, 2)
     * has parts 1 and 2.
     */
    static UserDictInfo phaseTwo(int currStatus, int parts) {
        UserDictInfo book = book(currStatus);
        book.cycle = new StudyCycle();
        book.cycle.parts = new ArrayList();
        for (int i = 1; i <= parts; i++) {
            StudyPart part = new StudyPart();
            part.partIdx = i;
            book.cycle.parts.add(part);
        }
        return book;
    }

    /**
     * The last part and the one before it each get a row of kind 13 or 12 followed by their own
     * part row, and all earlier parts share one row of kind 11: four parts give 11 over parts 1
     * and 2, then 12 over part 3, then 13 over part 4.
     */
    @Test
    public void thePartsTabGroupsTheLastPartAndTheOneBeforeIt() {
        PlanPartFragment fragment = host(new PlanPartFragment(null, null));

        fragment.startUpdate(phaseTwo(25, 1));
        assertArrayEquals(new int[] {13, 30}, types(fragment.adapter));
        fragment.startUpdate(phaseTwo(25, 2));
        assertArrayEquals(new int[] {12, 30, 13, 30}, types(fragment.adapter));
        fragment.startUpdate(phaseTwo(25, 4));
        assertArrayEquals(new int[] {11, 30, 30, 12, 30, 13, 30}, types(fragment.adapter));
        // A book without a cycle leaves the seven rows of the previous update.
        fragment.startUpdate(book(5));
        assertEquals(7, fragment.adapter.getCount());
        // With no parts, status 5 still gives one row of its own while status 25 gives none.
        fragment.startUpdate(phaseTwo(5, 0));
        assertArrayEquals(new int[] {10}, types(fragment.adapter));
        fragment.startUpdate(phaseTwo(25, 0));
        assertEquals(0, fragment.adapter.getCount());
    }

    @Test
    public void theOverviewMakesOneRowADayAndMarksToday() {
        // A null entry and a later unit follow the units dated yesterday, today and tomorrow.
        ArrayList<UserDictListInfo> lists = new ArrayList<>(Arrays.asList(list(1, 0, day(-1), false), list(2, 0, day(-1), false),
                list(1, 1, day(0), false), list(2, 1, day(1), false), null, list(3, 0, day(2), false)));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WordBookPlanOverview.class)
                .putParcelableArrayListExtra("user_dict_list", lists);

        WordBookPlanOverview overview = Robolectric.buildActivity(WordBookPlanOverview.class, intent).setup().get();

        // Repeated days collapse to one entry each, and neither the null nor the unit after it
        // adds a day.
        assertEquals(Arrays.asList(day(-1), day(0), day(1)), overview.dayList);
        assertTrue(WordBookPlanOverview.isToday(day(0)));
        assertFalse(WordBookPlanOverview.isToday(day(1)));
        assertFalse(WordBookPlanOverview.isToday(null));
    }

    /**
     * Saving units returns how many were stored, and saving the same units again replaces them,
     * since the load below sees list 1 completed after the second save.
     */
    @Test
    public void thePlanDatabaseSavesLoadsAndTellsWhatChangedSinceASync() throws Exception {
        new File(Environment.getExternalStorageDirectory(), WordBookKeys.dbDirPath).mkdirs();
        PlanDbHelper db = new PlanDbHelper(RuntimeEnvironment.getApplication(), "rules_2", 1);
        ArrayList units = new ArrayList(Arrays.asList(list(1, 0, day(0), false), list(2, 1, day(1), true)));
        assertEquals(2, db.saveUnits("r", units));
        units.set(0, list(1, 0, day(0), true));
        db.saveUnits("r", units);
        StudyCycle cycle = phaseTwo(25, 2).cycle;
        cycle.cycleIdx = 1;
        cycle.beginDate = day(0);
        db.saveCycle("r", cycle);
        db.saveParts("r", cycle.parts);
        ArrayList words = new ArrayList(Arrays.asList(WordRecord.parse(" 1  00W0001", 2), WordRecord.parse(" 2X  3W0002note", 2)));
        assertEquals(2, db.saveSyncInfoList("r", words));

        assertEquals(2, db.loadUnits("r").size());
        assertTrue(((UserDictListInfo) db.loadUnits("r").get(0)).completed);
        assertEquals(day(0), db.loadCycle("r").beginDate);
        // No cycle was saved under this row id, so none is loaded.
        assertNull(db.loadCycle("other"));
        assertEquals(2, db.loadParts("r").size());
        // Parts are kept per row id, so saving one part for r2 leaves the two parts of r
        // untouched.
        db.saveParts("r2", phaseTwo(25, 1).cycle.parts);
        assertEquals(2, db.loadParts("r").size());
        assertEquals(1, db.loadParts("r2").size());
        // W0001 carries part 0, while W0002 gets part 1 of two from the X in its record.
        assertEquals("W0001", ((WordRecord) db.loadSyncInfo4P1(1).get(0)).wordId);
        assertEquals("note", ((WordRecord) db.loadSyncInfo4P2(1).get(0)).userNote);

        // Nothing has changed after this moment yet, so both change queries give null rather than
        // an empty list.
        long synced = System.currentTimeMillis();
        assertNull(db.getAllUnitsCompleted("r", synced));
        assertNull(db.getAllWordsUpdated("r", synced));
        // The short sleep puts the following changes strictly after the sync time.
        Thread.sleep(5);
        // Uid 102 is list 2 of phase 1, as built by list.
        db.markUnitComplete("2", 102);
        db.updateF("W0001", 4);
        db.updateUNote("W0002", "new");
        assertEquals(Arrays.asList("102"), db.getAllUnitsCompleted("r", synced));
        // Each changed word comes back as its familiarity digit, word id and note run together;
        // the order is not fixed, so the list is sorted before comparing.
        assertEquals(Arrays.asList("3W0002new", "4W0001"), sorted(db.getAllWordsUpdated("r", synced)));
        assertNull(db.getAllWordsUpdated("other", synced));
        db.close();
    }

    static ArrayList sorted(ArrayList list) {
        java.util.Collections.sort(list);
        return list;
    }

    /**
     * In a trial book, list 6 is refused in both dialog modes with a toast and no activity, while
     * list 5 opens with its id in the listID extra. After a null update the click opens nothing,
     * and the parts tab refuses its part the same way.
     */
    @Test
    public void aTrialBookOpensUnitsBelowSixAndNoPart() {
        PlanUnitFragment units = host(new PlanUnitFragment(book(5, list(6, 0, day(0), false), list(5, 0, day(0), false)), null));
        ListView unitList = (ListView) units.getView().findViewById(R.id.lv_plan);
        FragmentActivity activity = units.getActivity();
        for (int mode = 0; mode < 2; mode++) {
            unitList.performItemClick(null, 1, 1);
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(mode);
            assertEquals("This part is for paid books only.", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
        unitList.performItemClick(null, 2, 2);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(5, shadowOf(activity).getNextStartedActivity().getIntExtra("listID", -1));
        units.startUpdate(null);
        unitList.performItemClick(null, 2, 2);
        assertNull(shadowOf(activity).getNextStartedActivity());

        PlanPartFragment parts = host(new PlanPartFragment(phaseTwo(5, 1), null));
        // Clears earlier toasts so the assert below sees one made by the part click.
        ShadowToast.reset();
        ((ListView) parts.getView().findViewById(R.id.lv_plan)).performItemClick(null, 1, 1);
        assertNull(shadowOf(parts.getActivity()).getNextStartedActivity());
        assertEquals("This part is for paid books only.", ShadowToast.getTextOfLatestToast());
    }
}
