/*
 * Builds the form for a new word book: three spinners, a start date field and a create button,
 * each wired to a helper listener that gets this activity. createWordBook reads the fields
 * dictType, sortType, listCountDaily and beginDate at send time and posts them as JSON through
 * HttpConnector. The reply is handled by CreationConnectListener rather than returned.
 * showCreateFailed closes the progress dialog and shows errorMessage. finishCreation returns
 * RESULT_OK with a refresh flag, which WordBookList reads under request code 102 to reload its
 * list.
 */
package com.alsatia.mobile.words.wordbook;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.alsatia.mobile.words.AppLog;
import com.alsatia.mobile.words.R;
import com.alsatia.mobile.words.net.HttpConnector;

import java.util.Calendar;

import org.json.JSONObject;

/**
 * 该类用于控制创建词书界面在界面生命周期中的动作<br/>
 */
public class WordBookCreation extends Activity {
    /**
     * The activity itself, passed to HttpConnector.
     */
    Context context;

    private Spinner wordBookTypeSpinner;

    private Spinner taskSpinner;

    private Spinner sortTypeSpinner;

    private Button createButton;

    private View titleLeftView;

    private View titleRightView;

    /**
     * This and the three fields below are the request values; each int stays 0 until something
     * assigns it.
     */
    int dictType;

    int sortType;

    int listCountDaily;

    /**
     * Starts as today's date in year-month-day form and is sent as the beginDate parameter.
     */
    String beginDate;

    int startYear;

    /**
     * Zero-based like Calendar.MONTH, so it is one below the calendar month.
     */
    int startMonth;

    int startDay;

    EditText startDateInput;

    ProgressDialog progressDialog;

    /**
     * Helper objects built at field initialisation with a reference to this activity.
     */
    DatePickerDialog.OnDateSetListener dateSetListener = new CreationDateListener(this);

    Handler messageHandler = new CreationHandler(this);

    /**
     * errorMessage is what showCreateFailed displays; createWordBook's catch block fills it.
     */
    String newBookId, errorMessage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before content is set, and setFeatureInt applies the
        // custom title layout only afterwards, so these three calls keep this order.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.creation);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.creation_title);
        context = this;
        titleRightView = findViewById(R.id.ll_title_right);
        titleRightView.setOnClickListener(new AboutClickListener(this));
        titleLeftView = findViewById(R.id.ll_title_left);
        titleLeftView.setOnClickListener(new FinishClickListener(this));
        wordBookTypeSpinner = (Spinner) findViewById(R.id.sp_wb_type);
        // Create an ArrayAdapter using the string array and a default spinner layout
        ArrayAdapter<CharSequence> typeAdapter = ArrayAdapter.createFromResource(this,
                R.array.wordbook_type, android.R.layout.simple_spinner_item);
        // Specify the layout to use when the list of choices appears
        typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Apply the adapter to the spinner
        wordBookTypeSpinner.setAdapter(typeAdapter);
        wordBookTypeSpinner.setOnItemSelectedListener(new DictSelectListener(this));

        sortTypeSpinner = (Spinner) findViewById(R.id.sp_sort_type);
        // Create an ArrayAdapter using the string array and a default spinner layout
        ArrayAdapter<CharSequence> sortTypeAdapter = ArrayAdapter.createFromResource(this,
                R.array.sort_type, android.R.layout.simple_spinner_item);
        // Specify the layout to use when the list of choices appears
        sortTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Apply the adapter to the spinner
        sortTypeSpinner.setAdapter(sortTypeAdapter);
        sortTypeSpinner.setOnItemSelectedListener(new SortSelectListener(this));

        taskSpinner = (Spinner) findViewById(R.id.sp_wb_task);
        // Create an ArrayAdapter using the string array and a default spinner layout
        ArrayAdapter<CharSequence> taskAdapter = ArrayAdapter.createFromResource(this,
                R.array.daily_task, android.R.layout.simple_spinner_item);
        // Specify the layout to use when the list of choices appears
        taskAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Apply the adapter to the spinner
        taskSpinner.setAdapter(taskAdapter);
        taskSpinner.setOnItemSelectedListener(new TaskSelectListener(this));

        Calendar calendar = Calendar.getInstance();
        startYear = calendar.get(Calendar.YEAR);
        startMonth = calendar.get(Calendar.MONTH);
        startDay = calendar.get(Calendar.DAY_OF_MONTH);
        // Adds 1 to turn the zero-based month into the calendar month; parts are not zero-padded,
        // so a single-digit month or day gives a one-character part.
        beginDate = "" + startYear + "-" + (startMonth + 1) + "-" + startDay;
        startDateInput = (EditText) findViewById(R.id.et_wb_start);
        startDateInput.setText(beginDate);
        startDateInput.setOnClickListener(new DateClickListener(this));
        createButton = (Button) findViewById(R.id.btn_creation);
        createButton.setOnClickListener(new SaveClickListener(this));

        // One dialog is built here and reused: createWordBook shows it, and both end methods
        // dismiss it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getResources().getText(R.string.dlg_create_start));
    }

    /**
     * position 0 maps to type 2, every other position to type 3
     */
    static int positionToType(int position) {
        // 3 is the default for every position but 0; for example positions 1 and 5 both give 3,
        // position 0 gives 2.
        int type = 3;
        switch (position) {
            case 0:
                type = 2;
                break;
            default:
                break;
        }
        return type;
    }

    /**
     * map the sort label to its sort type, -1 if unknown
     */
    int getSortType(String label) {
        // Compares against localised string resources, so the label must come from the same
        // strings; null or any other text gives -1.
        if (label != null) {
            if (label.equals(getString(R.string.lb_order_asc))) {
                return 0;
            }
            if (label.equals(getString(R.string.lb_order_desc))) {
                return 1;
            }
            if (label.equals(getString(R.string.lb_order_frequency))) {
                return 2;
            }
            if (label.equals(getString(R.string.lb_order_rand))) {
                return 3;
            }
        }
        return -1;
    }

    /**
     * send the create wordbook request
     */
    void createWordBook() {
        // Show is skipped when the dialog is already visible.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
        // A new connector is made for each request, tagged "CreateWordBook".
        CreationConnectListener connectListener = new CreationConnectListener(this);
        HttpConnector connector = new HttpConnector(context, "CreateWordBook", connectListener);
        connector.setUrl("https://www.wordbook.example/webservices/mobile/ws_mobilewordbookex.asmx/CreateWordBook");
        try {
            // The four values are read at this moment, so the request carries whatever was last
            // stored in the fields.
            JSONObject params = new JSONObject();
            params.put("dictType", dictType);
            params.put("sortType", sortType);
            params.put("listCountDaily", listCountDaily);
            params.put("beginDate", beginDate);
            String res = params.toString();
            AppLog.debug("WordBookCreation", res);
            connector.setParams(res);
            connector.doConnect();
        } catch (Exception e) {
            e.printStackTrace();
            // errorMessage is set before the message with what 1 is posted, so the value is ready
            // when the handler runs.
            errorMessage = getString(R.string.tip_create_network_error);
            Message message = Message.obtain();
            message.what = 1;
            messageHandler.sendMessage(message);
        }
    }

    /**
     * show the creation failure dialog
     */
    void showCreateFailed() {
        // The progress dialog is closed first so it does not stay over the failure dialog.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Shows errorMessage as it stands now, with a confirm button handled by
        // CancelClickListener.
        new AlertDialog.Builder(this).setTitle(R.string.title_create_fail).setMessage(errorMessage)
                .setPositiveButton(R.string.dlg_btn_confirm, new CancelClickListener(this)).show();
    }

    /**
     * return to the book list and ask it to refresh
     */
    void finishCreation() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // The refresh extra set to true makes WordBookList.onActivityResult call loadBooks when
        // this result comes back under request code 102.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putBoolean("refresh", true);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }
}
