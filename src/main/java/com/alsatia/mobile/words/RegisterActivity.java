/*
 * Checks a new account's mail and passwords on screen, then sends them as a JSON Register request
 * behind a spinner. RegisterResponseListener sets userId or errorMessage and posts to the handler.
 * Failure shows a dialog whose retry sends again. Success shows a confirm dialog that hands the
 * mail and password back to the login screen as the activity's result. The title bar's right
 * button leads to About.
 */
package com.alsatia.mobile.words;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.alsatia.mobile.words.net.HttpConnector;

import org.json.JSONObject;

/**
 * Registers a new account; on success the mail and password go back to the login screen.
 */
public class RegisterActivity extends Activity
{
	Context context;
	String errorMessage;
	String userId;
	/**
	 * userMail and userPwd hold the form values read by isInputValid; sendRegister sends these
	 * copies, not the edit fields, so the check must run first.
	 */
	String userMail;
	String userPwd;
	Handler handler = new RegisterHandler(this);
	ProgressDialog progressDialog;

	private EditText mailEdit;
	private EditText pwdEdit;
	private EditText pwdAgainEdit;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.register);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
		context = this;

		View titleLeft = findViewById(R.id.titlebar_left);
		titleLeft.setVisibility(View.VISIBLE);
		titleLeft.setOnClickListener(new RegisterFinishListener(this));
		View titleRight = findViewById(R.id.titlebar_right);
		((TextView) titleRight.findViewById(R.id.txt_title_right)).setText(R.string.title_about);
		titleRight.setVisibility(View.VISIBLE);
		titleRight.setOnClickListener(new RegisterAboutListener(this));
		((TextView) findViewById(R.id.titlebar_center)).setText(R.string.title_register);

		mailEdit = (EditText) findViewById(R.id.et_mail);
		pwdEdit = (EditText) findViewById(R.id.et_pwd);
		pwdAgainEdit = (EditText) findViewById(R.id.et_pwd_again);
		findViewById(R.id.btn_register).setOnClickListener(new RegisterClickListener(this));

		// One spinner serves every attempt, and both result dialogs dismiss it before they show.
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getResources().getText(R.string.dlg_registering));
	}

	/**
	 * Reads the form; false with errorMessage set for a bad mail, an empty password or two
	 * passwords that differ.
	 */
	boolean isInputValid()
	{
		// The mail is trimmed but the password is not, so spaces in a password count.
		userMail = mailEdit.getText().toString().trim();
		userPwd = pwdEdit.getText().toString();
		// The checks run in order: mail, then empty password, then match. The first to fail sets
		// the message, so an empty mail fails the mail check even when the passwords also differ.
		if (!Patterns.EMAIL_ADDRESS.matcher(userMail).matches()) {
			errorMessage = getString(R.string.tip_register_mail_invalid);
			return false;
		}
		if (AppLog.isStringEmpty(userPwd)) {
			errorMessage = getString(R.string.tip_register_pwd_empty);
			return false;
		}
		if (!userPwd.equals(pwdAgainEdit.getText().toString())) {
			errorMessage = getString(R.string.tip_register_pwd_differ);
			return false;
		}
		return true;
	}

	void startRegister()
	{
		progressDialog.show();
		// The request is not sent here; message 0 goes to the handler once the spinner is showing.
		handler.sendEmptyMessage(0);
	}

	void sendRegister()
	{
		HttpConnector connector = new HttpConnector(context, "Register", new RegisterResponseListener(this));
		connector.setUrl("https://api.vocab.example/webservices/mobile/ws_mobilewordbookex.asmx/Register");
		try {
			JSONObject params = new JSONObject();
			params.put("userMail", userMail);
			params.put("userPwd", userPwd);
			connector.setParams(params.toString());
			connector.doConnect();
		}
		catch (Exception e) {
			e.printStackTrace();
			// Set before message 1 so that showRegisterFailed has text to show.
			errorMessage = getString(R.string.tip_register_server_error);
			handler.sendEmptyMessage(1);
		}
	}

	void showRegisterFailed()
	{
		progressDialog.dismiss();
		// The tests expect retry to send the same request again and bring up a fresh result
		// dialog.
		new AlertDialog.Builder(this).setTitle(R.string.title_register_fail).setMessage(errorMessage)
				.setPositiveButton(R.string.dlg_btn_retry, new RegisterRetryListener(this))
				.setNegativeButton(R.string.dlg_btn_cancel, new RegisterCancelListener(this)).show();
	}

	void showRegistered()
	{
		progressDialog.dismiss();
		new AlertDialog.Builder(this).setMessage(R.string.dlg_register_succ)
				.setPositiveButton(R.string.dlg_btn_confirm, new RegisterResultListener(this))
				.setNegativeButton(R.string.dlg_btn_cancel, new RegisterDismissListener(this)).show();
	}
}
