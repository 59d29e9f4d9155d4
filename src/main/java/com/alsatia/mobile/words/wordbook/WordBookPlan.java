/*
 * Screen for one word book's offline study plan: it takes the book from the launching intent,
 * opens a plan database for that user, and decides whether to download the offline dictionary,
 * fetch the plan from the server, or show the stored plan. Each step is started by an empty
 * message sent to the handler: 10 after a usable or freshly loaded plan, 20 when the dictionary or
 * plan is not ready locally, and 21 when the book's schema version is newer. The download, HTTP
 * and dialog callback objects call back into the package-visible methods here. On the download
 * path a zip is unpacked into the db folder, the dictionary is marked ready, and an initial sync
 * is requested with empty status lists. On the upload path, units and words changed since the last
 * sync time are sent, and loadState records which request is running so a failure can pick its
 * message.
 */
package com.alsatia.mobile.words.wordbook;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alsatia.mobile.words.AppLog;
import com.alsatia.mobile.words.R;
import com.alsatia.mobile.words.data.DictFamiliarity;
import com.alsatia.mobile.words.data.StudyCycle;
import com.alsatia.mobile.words.data.UserDictInfo;
import com.alsatia.mobile.words.db.PlanDbHelper;
import com.alsatia.mobile.words.db.UserDictDao;
import com.alsatia.mobile.words.net.Downloader;
import com.alsatia.mobile.words.net.HttpConnector;
import com.viewpagerindicator.TabPageIndicator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class WordBookPlan extends FragmentActivity {
	static final String logTag = WordBookPlan.class.getSimpleName();

	Context context;
	UserDictInfo userDict = null;
	/**
	 * Server reply whose familiarities saveSyncResult writes to the plan database; while it is
	 * null nothing is saved.
	 */
	DictFamiliarity syncResult = null;
	/**
	 * Plan database named from the user id and dict type; it stays null if the intent brought no
	 * book, and then both collect methods return empty arrays.
	 */
	PlanDbHelper db;
	ProgressDialog progressDialog;

	WordBookPlanPagerAdapter pagerAdapter;
	Button syncButton;

	// 0: idle, 1: upload, 2: load plan
	int loadState = 0;

	Handler handler = new WordBookPlanHandler(this);

	private View headerView;
	/**
	 * Book whose plan is loaded and synced; loadCache and uploadToServer fall back to userDict
	 * while it is still null.
	 */
	UserDictInfo planDict = null;

	/**
	 * Returns the ids of units the database reports completed after lastTimestamp, as a JSON
	 * array; it never returns null and gives an empty array when there is no database or no list.
	 */
	private JSONArray collectCompletedUnits(String rowId, long lastTimestamp) {
		JSONArray arr = new JSONArray();
		if (db != null) {
			// get completed list of unit plans and items
			ArrayList<String> idlist = db.getAllUnitsCompleted(rowId,
					lastTimestamp);
			if (idlist != null) {
				for (int i = 0; i < idlist.size(); i++) {
					arr.put(idlist.get(i));
				}
				return arr;
			}
		}
		return arr;
	}

	/**
	 * progress is a fraction: 0.456 becomes 45.6, which %.0f rounds to (46%) after the downloading
	 * text. Only a dialog that is already showing is updated.
	 */
	void updateDownloadProgress(Float progress) {
		if (progressDialog != null && progressDialog.isShowing()) {
			String msg = String.format(
					getResources().getText(R.string.dlg_downloading_book)
							+ "(%.0f%%)", progress * 100.0F);
			progressDialog.setMessage(msg);
		}
	}

	/**
	 * Skips the download and goes straight to the initial sync when the offline dictionary is
	 * already flagged ready; otherwise it fetches fileName into the db folder on external storage,
	 * and the callback reports progress and completion.
	 */
	void downloadDict(String fileName) {
		if (UserDictDao.getOfflineDictReady(context, userDict.rowId)) {
			requestInitialSync();
		} else {
			if (progressDialog != null && !progressDialog.isShowing()) {
				progressDialog.setMessage(getResources().getText(
						R.string.dlg_downloading_book));
				progressDialog.show();
			}
			String url = "https://www.vocab-service.example/mobiledb/" + fileName;
			String localPath = Environment.getExternalStorageDirectory()
					+ WordBookKeys.dbDirPath + "/" + fileName;
			AppLog.debug(logTag, "downloadDict:" + url + " to " + localPath);
			new Downloader().download(url, localPath,
					new WordBookPlanDownloadCallback(this));
		}
	}

	/**
	 * Posts one OfflineSyncData request for the book, with shareList and p1StatList always empty;
	 * the reply goes to the load listener, and an exception while building or sending is only
	 * printed.
	 */
	private void syncWordBook(String rowId, int schemaVer,
			JSONArray listStatus, JSONArray wordStatus) {
		AppLog.debug(logTag, "syncWordBookInfo:" + rowId);
		WordBookPlanLoadListener listener = new WordBookPlanLoadListener(this);
		HttpConnector conn = new HttpConnector(context, "OfflineSyncData",
				listener);

		conn.setUrl("https://www.vocab-service.example/webservices/mobile/ws_mobilewordbookex.asmx/OfflineSyncData");

		try {
			JSONObject params = new JSONObject();
			params.put("dictID", rowId);
			params.put("schemaVer", schemaVer);
			params.put("listStatus", listStatus);
			params.put("wordStatus", wordStatus);
			params.put("shareList", new JSONArray());
			params.put("p1StatList", new JSONArray());
			String jsonStr = params.toString();
			AppLog.debug(logTag, jsonStr);
			conn.setParams(jsonStr);
			conn.doConnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same contract as collectCompletedUnits, but for words updated after lastTimestamp.
	 */
	private JSONArray collectUpdatedWords(String rowId, long lastTimestamp) {
		JSONArray arr = new JSONArray();

		if (db != null) {
			ArrayList<String> idlist = db.getAllWordsUpdated(rowId,
					lastTimestamp);
			if (idlist != null) {
				for (int i = 0; i < idlist.size(); i++) {
					arr.put(idlist.get(i));
				}

				return arr;
			}
		}
		return arr;
	}

	/**
	 * Unlike uploadToServer, this sends empty list and word status, uses userDict rather than
	 * planDict, and leaves loadState unchanged.
	 */
	final void requestInitialSync() {
		if (progressDialog != null && !progressDialog.isShowing()) {
			progressDialog.setMessage(getResources().getText(
					R.string.dlg_loading_info));
			progressDialog.show();
		}

		JSONArray arrListStatus = new JSONArray();
		JSONArray arrWordStatus = new JSONArray();
		syncWordBook(userDict.rowId, userDict.schemaVer, arrListStatus,
				arrWordStatus);
	}

	/**
	 * Success path of a sync: it flags the plan ready and stamps the sync time now, so the next
	 * upload only collects changes after this moment; it then switches the button to sync (tag 1)
	 * and posts 10.
	 */
	void onPlanLoaded() {
		AppLog.debug(logTag, "load plan succ");
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		UserDictDao.setOfflinePlanReady(context, planDict.rowId, true);
		UserDictDao.updateLastSyncTimestamp(context, planDict.rowId,
				System.currentTimeMillis());
		UserDictDao.updateUserDict(context, planDict);
		syncButton.setText(R.string.lb_wordbook_sync);
		syncButton.setTag(1);
		if (handler != null) {
			handler.sendEmptyMessage(10);
		}
	}

	// unpacks a downloaded zip into the local db folder and removes the zip on success
	static boolean completeDownload(String zipPath) {
		// Returns true only when all entries were read without an exception; a path that is null
		// or does not end in .zip returns false and the file is left in place.
		boolean succ = false;
		ZipInputStream zis = null;
		try {
			if (zipPath != null && zipPath.endsWith(".zip")) {
				AppLog.debug(logTag, "completeDownload:" + zipPath);
				zis = new ZipInputStream(new FileInputStream(
						zipPath));
				File dir = new File(Environment.getExternalStorageDirectory(),
						WordBookKeys.dbDirPath);
				// The trailing separator makes the prefix test require a real child path, so a
				// sibling folder whose name merely starts with the db folder's name does not
				// match.
				String dirPath = dir.getCanonicalPath() + File.separator;
				byte[] buffer = new byte[8192];
				ZipEntry entry;
				while ((entry = zis.getNextEntry()) != null) {
					String innerFileName = dir.getAbsolutePath()
							+ File.separator + entry.getName();
					AppLog.debug(logTag, "innerFileName:" + innerFileName);
					File innerFile = new File(innerFileName);
					// skip entries that would land outside the db folder
					if (!innerFile.getCanonicalPath().startsWith(dirPath)) {
						zis.closeEntry();
						continue;
					}
					// An existing file or empty folder is removed before writing; File.delete
					// fails on a non-empty folder, so such a folder is kept.
					if (innerFile.exists()) {
						AppLog.debug(logTag,
								"The Entry already exits!, so deleting..");
						innerFile.delete();
					}
					if (!entry.isDirectory()) {
						AppLog.debug(logTag, "The Entry is a file..");
						FileOutputStream fos = new FileOutputStream(
								innerFileName);
						try {
							int read;
							// zis.read returns -1 at the end of the current entry, so this loop
							// copies exactly one entry.
							while ((read = zis.read(buffer)) != -1) {
								fos.write(buffer, 0, read);
							}
							fos.flush();
						} finally {
							fos.close();
						}
					} else {
						AppLog.debug(logTag, "The Entry is a directory..");
						innerFile.mkdirs();
					}
					zis.closeEntry();
				}
				zis.close();
				succ = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (zis != null) {
					zis.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// The zip is deleted only after a full unpack, so a failed unpack leaves it on disk.
		if (succ) {
			new File(zipPath).delete();
		}
		return succ;
	}

	/**
	 * The message depends on loadState: 1 (upload) shows the offline sync failure, 2 (set by
	 * checkSchemaUpdate) shows the plan load failure, and 0 shows nothing.
	 */
	void onLoadFailed() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		AppLog.debug(logTag, "fail2Load");
		int tipId;
		switch (loadState) {
		case 1:
			tipId = R.string.tip_sync_offline_failed;
			break;
		case 2:
			tipId = R.string.tip_load_plan_failed;
			break;
		default:
			tipId = -1;
			break;
		}
		if (tipId != -1) {
			Toast.makeText(context, tipId, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Returns true when onCreate must not post 10 itself. With the dictionary or plan missing it
	 * posts 20; with both present but a stored schema version below userDict.schemaVer (say 3
	 * against 4) it posts 21. Plan readiness is only read when the dictionary is ready.
	 */
	final boolean checkSchemaUpdate() {
		boolean checkFlag = false;
		if (userDict != null) {
			loadState = 2;

			// recheck the db files' existence
			boolean dictReady = UserDictDao.getOfflineDictReady(context,
					userDict.rowId);
			boolean planReady = dictReady
					&& UserDictDao.getOfflinePlanReady(context,
							userDict.rowId);

			// if the db files are all set, then check the SchemaVer firstly
			if (dictReady && planReady) {
				int currSchemaVer = UserDictDao.getCurrSchemaVer(context,
						userDict.rowId);
				if (currSchemaVer < userDict.schemaVer) {
					checkFlag = true;
				}

				if (checkFlag) {
					AppLog.debug(logTag, "found new SchemaVer:"
							+ userDict.schemaVer);
					if (handler != null) {
						handler.sendEmptyMessage(21);
					}
				}
			} else {
				if (handler != null) {
					handler.sendEmptyMessage(20);
				}
				return true;
			}
		}
		return checkFlag;
	}

	/**
	 * Reads the stored plan in a background load task; the dialog shown here is closed by
	 * showWordBookInfo or by a failure method.
	 */
	void loadCache() {
		AppLog.debug(logTag, "loadCache");
		if (progressDialog != null && !progressDialog.isShowing()) {
			progressDialog.setMessage(getResources().getText(
					R.string.dlg_loading_plan));
			progressDialog.show();
		}
		if (planDict == null) {
			planDict = userDict;
		}
		new WordBookPlanLoadTask(this).execute();
	}

	/**
	 * Sends local progress made since the last sync, and loadState 1 makes a failure show the sync
	 * message; the method returns false in every case.
	 */
	final boolean uploadToServer() {
		if (planDict == null) {
			planDict = userDict;
		}

		if (planDict != null) {
			loadState = 1;

			final long lasttimestamp = UserDictDao.getLastSyncTimestamp(
					context, planDict.rowId);
			AppLog.debug(logTag, "upload2Server##lasttimestamp:" + lasttimestamp);

			JSONArray arrListStatus = collectCompletedUnits(planDict.rowId,
					lasttimestamp);
			JSONArray arrWordStatus = collectUpdatedWords(planDict.rowId,
					lasttimestamp);

			// show the progress
			if (progressDialog != null && !progressDialog.isShowing()) {
				CharSequence loadingInfo = getResources().getText(
						R.string.dlg_syncing_info);
				progressDialog.setMessage(loadingInfo);
				progressDialog.show();
			}
			syncWordBook(planDict.rowId, planDict.schemaVer, arrListStatus,
					arrWordStatus);
		}
		return false;
	}

	/**
	 * Hands planDict to the pager adapter; with no planDict it only closes the dialog.
	 */
	void showWordBookInfo() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		AppLog.debug(logTag, "showWordBookInfo");
		if (planDict != null) {
			pagerAdapter.startUpdate(planDict);
		}
	}

	void showDownloadDialog() {
		new AlertDialog.Builder(this)
				.setTitle(getString(R.string.lb_title_offline))
				.setMessage(getString(R.string.dlg_download_dict))
				.setPositiveButton(R.string.dlg_btn_download,
						new WordBookPlanDownloadListener(this))
				.setNegativeButton(R.string.dlg_btn_cancel,
						new WordBookPlanExitListener(this)).show();
	}

	void showSyncDialog() {
		new AlertDialog.Builder(this)
				.setTitle(getString(R.string.lb_title_sync))
				.setMessage(getString(R.string.dlg_sync_dict))
				.setPositiveButton(R.string.dlg_btn_confirm,
						new WordBookPlanRetryListener(this))
				.setNegativeButton(R.string.dlg_btn_cancel,
						new WordBookPlanNoOpListener(this)).show();
	}

	/**
	 * The dictionary is flagged ready before syncing, so later calls to downloadDict or
	 * checkSchemaUpdate see it as installed.
	 */
	void onDictDownloaded() {
		UserDictDao.setOfflineDictReady(context, userDict.rowId, true);
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		requestInitialSync();
	}

	void onSyncFailed() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		AppLog.debug(logTag, "fail2Sync");
		Toast.makeText(context, R.string.tip_download_offline_failed,
				Toast.LENGTH_LONG).show();
	}

	/**
	 * Writes a received sync result in order: book record, units, the cycle and its parts, then
	 * familiarity rows, logging each stage's elapsed milliseconds. Nothing is written unless
	 * syncResult, its familiarities and planDict are all present.
	 */
	void saveSyncResult() {
		if (syncResult != null && planDict != null
				&& syncResult.familiarities != null) {
			long startTime = System.currentTimeMillis();
			UserDictDao.updateUserDict(context, planDict);
			ArrayList unitList = planDict.lists;
			if (unitList != null && unitList.size() > 0) {
				int savedUnits = db.saveUnits(planDict.rowId, unitList);
				AppLog.debug(logTag, "timecost##saveUnits(total - "
						+ savedUnits + "):"
						+ (System.currentTimeMillis() - startTime));
			}

			long cycleStartTime = System.currentTimeMillis();
			StudyCycle cycle = planDict.cycle;
			if (cycle != null) {
				db.saveCycle(planDict.rowId, cycle);
				ArrayList partList = cycle.parts;
				if (partList != null && partList.size() > 0) {
					int savedParts = db.saveParts(planDict.rowId, partList);
					AppLog.debug(logTag, "timecost##saveParts(total - "
							+ savedParts + "):"
							+ (System.currentTimeMillis() - cycleStartTime));
				}
			}

			long syncInfoStartTime = System.currentTimeMillis();
			int savedSyncInfo = db.saveSyncInfoList(planDict.rowId,
					syncResult.familiarities);
			AppLog.debug(logTag, "timecost##saveSyncInfo(total - "
					+ savedSyncInfo + "):"
					+ (System.currentTimeMillis() - syncInfoStartTime));
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.book_plan);
		context = this;

		// left top-bar
		View viewClose = findViewById(R.id.ll_title_left);
		viewClose.setOnClickListener(new WordBookPlanCloseListener(this));

		headerView = findViewById(R.id.rl_bp_header);
		syncButton = (Button) findViewById(R.id.bph_button);
		// The tag stays 2 until both dictionary and plan are flagged ready; it then becomes 1,
		// either below or in onPlanLoaded.
		syncButton.setTag(2);
		syncButton.setOnClickListener(new WordBookPlanTabClickListener(this));

		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pagerAdapter = new WordBookPlanPagerAdapter(
				getSupportFragmentManager());
		// planDict is still null here; the book reaches the adapter later through startUpdate.
		pagerAdapter.setData(context, planDict, handler);
		pager.setAdapter(pagerAdapter);

		// init the tab indicator
		TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(pager);

		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCanceledOnTouchOutside(false);

		// prepare the local data folders
		String rootPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + WordBookKeys.dbDirPath;
		File fileRoot = new File(rootPath);
		// Created up front so that downloads and unpacking have a target folder.
		if (!fileRoot.exists()) {
			fileRoot.mkdirs();
		}

		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			userDict = bundle.getParcelable("user_dict");
			if (userDict != null) {
				// One database for each user and dictionary type; for example, user 7 with type 2
				// opens 7_2 at version 1.
				db = new PlanDbHelper(context, userDict.userId + "_"
						+ userDict.dictType, 1);

				if (userDict != null) {
					ImageView bookCover = (ImageView) headerView
							.findViewById(R.id.bph_book_cover);
					bookCover
							.setBackgroundResource(BookHelper
									.getBookIconByType(userDict.dictType));
					bookCover.setClickable(true);

					TextView tv = (TextView) headerView
							.findViewById(R.id.bph_tv_name);
					tv.setText(BookHelper.getBookNameByType(userDict));

					tv = (TextView) headerView.findViewById(R.id.bph_tv_stage);
					tv.setText(BookHelper.getStageString(context,
							userDict.currStatus));

					if (UserDictDao.getOfflineDictReady(context,
							userDict.rowId)
							&& UserDictDao.getOfflinePlanReady(context,
									userDict.rowId)) {
						syncButton.setText(R.string.lb_wordbook_sync);
						syncButton.setTag(1);
					}
				}

				// checkSchemaUpdate posts its own message when it returns true, so 10 is sent here
				// only when the plan is present and current.
				if (!checkSchemaUpdate() && handler != null) {
					handler.sendEmptyMessage(10);
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (db != null) {
			db.close();
		}
		// Dropped so that later callbacks, which all check the handler for null, post nothing.
		handler = null;
	}
}
