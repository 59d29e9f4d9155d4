/*
 * Lists a user's word books in a pull-to-refresh list with a footer row. onCreate reads user_id
 * from the intent and queues a message with what 4 on messageHandler. loadBooks posts the id as
 * JSON through HttpConnector, with the reply going to WordBookListConnectListener. parseBookList
 * refills userDicts, the very list the adapter shows, and showBooks updates the title and adapter.
 * loadLocalBooks and saveBooks copy books between userDicts and UserDictDao. A row click opens
 * WordBookPlan, and the create view opens WordBookCreation under request 102, whose refresh flag
 * triggers a reload.
 */
package com.alsatia.mobile.words.wordbook;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alsatia.mobile.words.AboutActivity;
import com.alsatia.mobile.words.AppLog;
import com.alsatia.mobile.words.R;
import com.alsatia.mobile.words.data.UserDictInfo;
import com.alsatia.mobile.words.db.UserDictDao;
import com.alsatia.mobile.words.net.HttpConnector;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 该类用于控制用户词书界面在界面生命周期中的动作<br/>
 */
public class WordBookList extends Activity {
    Context context;

    private View titleLeftView;

    private View titleRightView;

    private View createBooksView;

    private TextView titleText;

    ListView listView;

    PullToRefreshListView refreshListView;

    private AdapterView.OnItemClickListener itemClickListener;

    private WordBookListAdapter bookListAdapter;

    /**
     * The adapter wraps this same list object, so parseBookList and loadLocalBooks clear and
     * refill it in place and showBooks only has to notify the adapter.
     */
    ArrayList userDicts;

    ProgressDialog progressDialog;

    /**
     * Read from the "user_id" extra, sent as userID by loadBooks and passed to
     * UserDictDao.getUserDicts.
     */
    String userId = null;

    private PullToRefreshBase.OnRefreshListener refreshListener = new WordBookListRefreshListener(this);

    Handler messageHandler = new WordBookListHandler(this);

    @Override
    protected void onActivityResult(int reqCode, int resCode, Intent data) {
        AppLog.debug("WordBookList", "reqCode:" + reqCode + " | resCode:" + resCode);
        // Only RESULT_OK under request 102 with a true refresh extra reloads; in that case data
        // and its extras must be non-null.
        switch (resCode) {
            case RESULT_OK:
                if (reqCode == 102) {
                    Bundle res = data.getExtras();
                    boolean shouldRefresh = res.getBoolean("refresh");
                    if (shouldRefresh) {
                        loadBooks();
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.book_list);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);

        /**
         * set the context
         */
        context = this;
        userDicts = new ArrayList();
        /**
         * create click listener
         */
        itemClickListener = new WordBookListItemClickListener(this);

        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCanceledOnTouchOutside(false);

        /**
         * create titlebar buttons listeners
         */
        titleLeftView = findViewById(R.id.titlebar_left);
        titleLeftView.setVisibility(View.VISIBLE);
        titleLeftView.setOnClickListener(new WordBookListCloseListener(this));

        titleRightView = findViewById(R.id.titlebar_right);
        /**
         * set title bar
         */
        TextView tvRight = (TextView) titleRightView.findViewById(R.id.txt_title_right);
        tvRight.setText(R.string.title_about);
        titleRightView.setVisibility(View.VISIBLE);
        titleRightView.setOnClickListener(new WordBookListAboutListener(this));
        refreshListView = (PullToRefreshListView) findViewById(R.id.lv_books);
        refreshListView.setOnRefreshListener(refreshListener);
        refreshListView.getLoadingLayoutProxy().setLoadingDrawable(
                getResources().getDrawable(R.drawable.ptr_flip));

        /**
         * elements in the list
         */
        listView = refreshListView.getRefreshableView();
        listView.setOnItemClickListener(itemClickListener);
        // add user footerview here!
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View leftBtmFoot = inflater.inflate(R.layout.footer_view, null, true);
        // With a footer added, ListView wraps the adapter in a HeaderViewListAdapter, which is why
        // openBook unwraps it before calling getItem.
        listView.addFooterView(leftBtmFoot);

        createBooksView = findViewById(R.id.rl_create_books);
        createBooksView.setOnClickListener(new WordBookListCreateListener(this));

        /**
         * set the bar text
         */
        titleText = (TextView) findViewById(R.id.titlebar_center);
        /**
         * load the book list
         */
        Intent intent = getIntent();
        if (intent != null) {
            // get user id
            Bundle bund = intent.getExtras();
            // getExtras returns null for an intent with no extras, so the launching intent must
            // carry a bundle.
            userId = bund.getString("user_id");
            AppLog.debug("WordBookList", "onStart——userID:" + userId);
            // loading book list
            AppLog.debug("WordBookList", "loading book list now.");
            // Loading is queued on the handler rather than called here, so it runs after onCreate
            // returns.
            Message message = Message.obtain();
            message.what = 4;
            messageHandler.sendMessage(message);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Returns 1 when the JSON fails to parse or any book fails addBook, 3 when "d" is an empty
     * array, and 2 otherwise, including a reply with no "d" key. Example: {"d":[{...},{...}]} with
     * both books valid gives 2 and two entries; {"d":[]} gives 3. new String(data) decodes with
     * the platform default charset.
     */
    int parseBookList(byte[] data) {
        int stat = 0;
        String json = new String(data);
        try {
            // Cleared first so each parse replaces the old contents; a failure partway leaves only
            // the books added before it.
            if (userDicts != null) {
                userDicts.clear();
            }
            Object re = new JSONTokener(json).nextValue();
            // A reply that is not a JSON object makes this cast throw, and the catch block returns
            // 1.
            JSONObject result = (JSONObject) re;

            JSONArray array = result.optJSONArray("d");
            if (array != null) {
                if (array.length() == 0) {
                    AppLog.debug("WordBookList", "book list is empty");
                    stat = 3;
                } else {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject book = array.getJSONObject(i);
                        AppLog.debug("WordBookList", book.toString());
                        if (!addBook(book)) {
                            // Returns at once, skipping stat 2, while books added before this one
                            // stay in the list.
                            return 1;
                        }
                    }
                    stat = 2;
                }
            } else {
                stat = 2;
            }
        } catch (Exception ecp) {
            ecp.printStackTrace();
            stat = 1;
        }
        return stat;
    }

    /**
     * load user's wordbooks
     */
    final void loadBooks() {
        // 取得要调用的网络服务连接类
        WordBookListConnectListener connectListener = new WordBookListConnectListener(this);
        // A new connector per request, tagged "ListWordBook"; the reply goes to the connect
        // listener.
        HttpConnector connector = new HttpConnector(context, "ListWordBook", connectListener);
        // 连接地址
        String url = "https://www.wordbook.example/webservices/mobile/ws_mobilewordbookex.asmx/ListWordBook";
        connector.setUrl(url);
        // 连接参数
        JSONObject params = new JSONObject();
        try {
            params.put("userID", userId);
            String res = params.toString();
            AppLog.debug("WordBookList", res);
            connector.setParams(res);
            // 执行请求
            connector.doConnect();
        }
        catch (Exception e) {
            e.printStackTrace();
            Message message = Message.obtain();
            message.what = 1;
            messageHandler.sendMessage(message);
        }
    }

    /**
     * open the plan page of the clicked book; the list position counts the header
     */
    void openBook(int position) {
        // Position counts one leading row, so position 1 is the first book. With 3 books, position
        // 3 gives index 2, the last book, while position 0 and the footer at position 4 fall
        // outside the range and do nothing.
        int index = position - 1;
        if (index >= 0 && index < userDicts.size()) {
            // Unwraps the HeaderViewListAdapter to get the item from WordBookListAdapter.
            UserDictInfo info = (UserDictInfo) ((WordBookListAdapter) ((HeaderViewListAdapter) listView
                    .getAdapter()).getWrappedAdapter()).getItem(index);
            if (info != null) {
                Intent intent = new Intent();
                intent.setClass(context, WordBookPlan.class);
                Bundle bundle = new Bundle();
                // The book travels to WordBookPlan as a Parcelable under "user_dict".
                bundle.putParcelable("user_dict", info);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    }

    /**
     * True only when UserDictInfo.parse returns a non-null book; a parse exception is caught and
     * counts as false, which makes parseBookList return 1.
     */
    private boolean addBook(JSONObject bookJson) {
        boolean r = false;
        if (bookJson != null) {
            try {
                UserDictInfo udi = UserDictInfo.parse(bookJson);
                if (udi != null) {
                    r = true;
                    if (userDicts == null) {
                        userDicts = new ArrayList();
                    }
                    userDicts.add(udi);
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return r;
    }

    /**
     * show book list in the page
     */
    final void showBooks() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Ends the pull-to-refresh indicator whether the load came from a pull or from
        // startLoadingBooks.
        refreshListView.onRefreshComplete();
        // The title format gets the book count, for example 3 when userDicts holds three books.
        String title = String.format(getString(R.string.fmt_title_book_list), userDicts.size());
        titleText.setText(title);
        // The adapter is created once over userDicts; later calls rely on that same list and only
        // notify.
        if (bookListAdapter == null) {
            bookListAdapter = new WordBookListAdapter(this.context, userDicts, messageHandler);
            listView.setAdapter(bookListAdapter);
        } else {
            bookListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * show the books stored on the device
     */
    void loadLocalBooks() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        refreshListView.onRefreshComplete();
        // This refills userDicts, the list the adapter shows, with the stored books. A null result
        // shows a toast and leaves the page as it is.
        ArrayList storedDicts = UserDictDao.getUserDicts(context, userId);
        if (storedDicts != null) {
            userDicts.clear();
            userDicts.addAll(storedDicts);
            showBooks();
        } else {
            Toast.makeText(context, R.string.tip_load_book_failed, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * ask the user what to do when there is no book
     */
    void showNoBookDialog() {
        // Closes the loading dialog before asking, so the two do not stack.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        new AlertDialog.Builder(this).setMessage(R.string.dlg_no_book)
                .setPositiveButton(R.string.dlg_btn_confirm, new WordBookListDialogConfirmListener(this))
                .setNegativeButton(R.string.dlg_btn_cancel, new WordBookListDialogCancelListener(this)).show();
    }

    /**
     * show the loading dialog and load the books
     */
    void startLoadingBooks() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            // The message is set on each call because the same dialog object is reused.
            progressDialog.setMessage(getResources().getText(R.string.dlg_loading_books));
            progressDialog.show();
        }
        loadBooks();
    }

    /**
     * store the loaded books on the device
     */
    void saveBooks() {
        // Writes each loaded book through addOrUpdate; a null or empty list writes nothing.
        if (userDicts != null && userDicts.size() > 0) {
            for (UserDictInfo info : (ArrayList<UserDictInfo>) userDicts) {
                UserDictDao.addOrUpdate(context, info);
            }
            return;
        }
    }

    void showAbout() {
        startActivity(new Intent(context, AboutActivity.class));
    }

    void startCreation() {
        // Request code 102 is the one onActivityResult checks before reloading.
        startActivityForResult(new Intent(context, WordBookCreation.class), 102);
    }

}
