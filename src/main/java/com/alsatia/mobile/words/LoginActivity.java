/*
 * Fills the login form from the first stored user, then sends the typed mail and password as a
 * JSON login request. LoginResponseListener sets userId, version or errorMessage and posts message
 * 1 or 2 through handler. LoginHandler turns 1 into the failure dialog and 2 into onLoggedIn,
 * which saves the user and opens WordBookList. Registration is started for a result, so its mail
 * and password come back into the form.
 */
package com.alsatia.mobile.words;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.EditText;

import com.alsatia.mobile.words.data.UserInfo;
import com.alsatia.mobile.words.db.UserTable;
import com.alsatia.mobile.words.net.HttpConnector;
import com.alsatia.mobile.words.wordbook.WordBookList;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Logs the account in and opens its book list. The stored user (UserTable, UserInfo) fills
 * the form.
 */
public class LoginActivity extends Activity
{
	static final String TAG = LoginActivity.class.getSimpleName();

	Context context;
	String errorMessage;
	String userId;
	String version;
	/**
	 * Not final: the response listener posts through this field, and the tests swap in a recording
	 * handler.
	 */
	Handler handler = new LoginHandler(this);

	private EditText accountEdit;
	private EditText passwordEdit;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		context = this;

		accountEdit = (EditText) findViewById(R.id.et_account);
		passwordEdit = (EditText) findViewById(R.id.et_password);
		findViewById(R.id.btn_login).setOnClickListener(new LoginClickListener(this));
		findViewById(R.id.btn_register).setOnClickListener(new LoginRegisterListener(this));

		updateInfoUI();
	}

	/**
	 * Shows the stored user, if there is one.
	 */
	void updateInfoUI()
	{
		// Only the first stored user is shown; a null result leaves the form as it is.
		ArrayList users = UserTable.getUsers(context);
		if (users != null) {
			UserInfo user = (UserInfo) users.get(0);
			userId = user.userId;
			version = user.version;
			accountEdit.setText(user.account);
			passwordEdit.setText(user.password);
		}
	}

	void login()
	{
		HttpConnector connector = new HttpConnector(context, "Login", new LoginResponseListener(this));
		connector.setUrl("https://api.vocab.example/webservices/mobile/ws_mobilewordbookex.asmx/Login");
		try {
			JSONObject params = new JSONObject();
			params.put("userMail", accountEdit.getText().toString());
			params.put("userPwd", passwordEdit.getText().toString());
			connector.setParams(params.toString());
			connector.doConnect();
		}
		catch (Exception e) {
			e.printStackTrace();
			// errorMessage must be set before message 1 is sent, because showLoginFailed reads it.
			errorMessage = getString(R.string.tip_login_exception);
			handler.sendEmptyMessage(1);
		}
	}

	void showLoginFailed()
	{
		new AlertDialog.Builder(this).setTitle(R.string.title_login_fail).setMessage(errorMessage)
				.setPositiveButton(R.string.dlg_btn_retry, new LoginRetryListener(this))
				.setNegativeButton(R.string.dlg_btn_cancel, new LoginCancelListener(this)).show();
	}

	/**
	 * Stores or updates the user, then opens the book list for it.
	 */
	void onLoggedIn()
	{
		UserInfo user = new UserInfo();
		user.account = accountEdit.getText().toString();
		user.password = passwordEdit.getText().toString();
		user.userId = userId;
		user.version = version;
		user.timestamp = System.currentTimeMillis();
		// A zero result from updateUser means no row was changed, so the user is added instead;
		// the tests expect a single stored row even after another account logs in.
		if (UserTable.updateUser(context, user) == 0) {
			UserTable.addUser(context, user);
		}
		// Reloads the form from the table so it shows what was just stored.
		updateInfoUI();

		Intent intent = new Intent(context, WordBookList.class);
		intent.putExtra("user_id", userId);
		startActivity(intent);
	}

	void openRegister()
	{
		// Request code 1 is the code onActivityResult checks for.
		startActivityForResult(new Intent(context, RegisterActivity.class), 1);
	}

	@Override
	protected void onActivityResult(int reqCode, int resCode, Intent data)
	{
		// Only a registration that ended with RESULT_OK fills the form; a cancelled one leaves it
		// as typed.
		if (reqCode == 1 && resCode == RESULT_OK) {
			accountEdit.setText(data.getStringExtra("userMail"));
			passwordEdit.setText(data.getStringExtra("userPwd"));
		}
	}

	@Override
	public void onBackPressed()
	{
		// Back opens a confirm dialog instead of finishing at once; its confirm button finishes
		// the screen and cancel keeps it.
		new AlertDialog.Builder(this).setMessage(R.string.dlg_exit_app)
				.setPositiveButton(R.string.dlg_btn_confirm, new LoginConfirmListener(this))
				.setNegativeButton(R.string.dlg_btn_cancel, new LoginCancelListener(this)).show();
	}

	void onConfirm()
	{
		finish();
	}
}
