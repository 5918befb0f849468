package com.peltera.NewestGps2014_Google_LinkOO;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.peltera.NewestGps2014_Google_LinkOO.activity.LoginActivity;
import com.peltera.NewestGps2014_Google_LinkOO.activity.LoginTabhostActivity;
import com.peltera.NewestGps2014_Google_LinkOO.activity.MainTabhostActivity;
import com.peltera.NewestGps2015_Google_Linkoo.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Drives the login tab host against the local service that Host starts for each test. Tests type
 * into the login fields and click the button. They wait with waitUntil for results that appear
 * only after the main looper runs. They then check AppData fields, saved preferences, toasts, the
 * exit confirmation on both tab hosts and the version prompt shown on opening.
 */
public class LoginJobTest extends Host {
	/**
	 * Each call builds a new LoginTabhostActivity, so a second call also reruns the host's startup
	 * and the login tab's own startup.
	 */
	private LoginActivity open(String tag) {
		return tab(Robolectric.setupActivity(LoginTabhostActivity.class), tag, LoginActivity.class);
	}

	private void logIn(LoginActivity login, String name, String password) {
		((EditText) login.findViewById(R.id.login_account)).setText(name);
		((EditText) login.findViewById(R.id.login_password)).setText(password);
		login.findViewById(R.id.login_btn_login).performClick();
	}

	/**
	 * Success means the login screen finishes and its last requested intent names
	 * MainTabhostActivity; next fails the test for any other target or none.
	 */
	private void opensMain(LoginActivity login) throws Exception {
		waitUntil(() -> login.isFinishing());
		next(login, MainTabhostActivity.class);
	}

	@Test
	public void accountLoginRemembersAndAutoLogsIn() throws Exception {
		LoginActivity login = open("LoginByAccountId");
		((CheckBox) login.findViewById(R.id.login_checkbox_remember)).setChecked(true);
		((CheckBox) login.findViewById(R.id.login_checkbox_automaticlogin)).setChecked(true);
		logIn(login, "demo", "123456");
		opensMain(login);
		assertEquals(1, app.getUserID());
		assertEquals("8:00", app.getTimeZone());
		SharedPreferences sp = app.getSharedPreferences("MY_GPS_UserInfo", 0);
		assertEquals("demo", sp.getString("userAccount", ""));
		assertEquals("123456", sp.getString("userPassword_Account", ""));
		assertTrue(sp.getBoolean("isSave", false) && sp.getBoolean("isAuto", false));
		// With isSave and isAuto stored, a fresh login tab reaches the main screen without any
		// typing and sets the user id back from 0 to 1, which checks auto-login.
		app.setUserID(0);
		opensMain(open("LoginByAccountId"));
		assertEquals(1, app.getUserID());
	}

	@Test
	public void accountLoginMistakesShowToasts() throws Exception {
		LoginActivity login = open("LoginByAccountId");
		// The toast for a blank password is asserted right after the click, without waiting, so it
		// comes from a check made on the click itself.
		logIn(login, "demo", " ");
		assertEquals(login.getString(R.string.warming_account_password_null), ShadowToast.getTextOfLatestToast());
		// A wrong password does get a reply, and its state toast appears only after the looper
		// runs; the screen must stay open.
		logIn(login, "demo", "wrong");
		String text = login.getString(R.string.state_1002);
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
	}

	@Test
	public void numberLoginOpensMainScreen() throws Exception {
		LoginActivity login = open("LoginByNumberIMEI");
		logIn(login, "123456789012345", "123456");
		opensMain(login);
		assertEquals(1, app.getLoginType());
		assertEquals(5, app.getDeviceID());
		assertEquals("Demo Car 1", app.getDeviceName());
	}

	/**
	 * Idles the main looper after the click so the button's handler and any work it posts finish
	 * before the caller asserts.
	 */
	private static void click(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Sends only the key-down event of the back key. The latest AlertDialog must carry the exit
	 * confirmation text, or the assertion fails.
	 */
	private AlertDialog back(Activity host) {
		host.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(host.getString(R.string.app_suretoexit), shadowOf(dialog).getMessage().toString());
		return dialog;
	}

	@Test
	public void backConfirmedFinishes() {
		for (Activity host : new Activity[] { Robolectric.setupActivity(LoginTabhostActivity.class),
				Robolectric.setupActivity(MainTabhostActivity.class) }) {
			click(back(host), DialogInterface.BUTTON_POSITIVE);
			assertTrue(host.isFinishing());
		}
	}

	@Test
	public void backCancelledKeepsScreen() {
		for (Activity host : new Activity[] { Robolectric.setupActivity(LoginTabhostActivity.class),
				Robolectric.setupActivity(MainTabhostActivity.class) }) {
			AlertDialog dialog = back(host);
			click(dialog, DialogInterface.BUTTON_NEGATIVE);
			assertFalse(host.isFinishing() || dialog.isShowing());
		}
	}

	/**
	 * Opening a login tab starts the version check. This waits until no ProgressDialog is still
	 * showing, then returns the first other dialog shown during the test, or null if there was
	 * none.
	 */
	private Dialog promptAfterCheck() throws Exception {
		open("LoginByAccountId");
		waitUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
		return ShadowDialog.getShownDialogs().stream().filter(d -> !(d instanceof ProgressDialog)).findFirst().orElse(null);
	}

	@Test
	public void newerVersionPrompts() throws Exception {
		// Starts a second service on a copy of the seed whose first version entry "1.0" becomes
		// "9.9". The saved url preference points the check at it. The finally block stops it even
		// when an assertion fails.
		StandIn newer = new StandIn("\"version\": \"1.0\"", "\"version\": \"9.9\"");
		try {
			app.getSharedPreferences("MY_GPS_UserInfo", 0).edit().putString("url", newer.url).commit();
			Dialog prompt = promptAfterCheck();
			assertNotNull(prompt);
			assertEquals(app.getString(R.string.app_update_message),
					shadowOf((AlertDialog) prompt).getMessage().toString());
		} finally {
			newer.stop();
		}
	}

	@Test
	public void sameVersionDoesNotPrompt() throws Exception {
		// With the unchanged seed, only the progress dialog appears, so no prompt is returned.
		assertNull(promptAfterCheck());
	}
}
