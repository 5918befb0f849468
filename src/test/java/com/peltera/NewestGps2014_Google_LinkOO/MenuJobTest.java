package com.peltera.NewestGps2014_Google_LinkOO;

import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.peltera.NewestGps2014_Google_LinkOO.activity.*;
import com.peltera.NewestGps2014_Google_LinkOO.logic.LoginDAL;
import com.peltera.NewestGps2015_Google_Linkoo.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * Exercises the More tab of the main screen and the screens its rows open, logged in through
 * loginUser. Rows are clicked on the ListView. Host.next then checks the requested intent and
 * starts that activity, so each step runs the real target screen. Password tests fill the form,
 * press the button and compare the latest toast. Replies from the service are awaited with
 * waitUntil.
 */
public class MenuJobTest extends Host {
	private MoreActivity more() {
		loginUser();
		return tab(Robolectric.setupActivity(MainTabhostActivity.class), "more", MoreActivity.class);
	}

	/**
	 * Gets the row view from the adapter so performItemClick receives a real child; position is
	 * passed as both position and id.
	 */
	private static <T extends Activity> T row(Activity menu, int position, Class<T> cls) {
		ListView list = (ListView) menu.findViewById(R.id.more_ListView);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		return next(menu, cls);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void moreMenuOpensItsScreens() {
		MoreActivity more = more();
		assertEquals(more.getString(R.string.app_more), text(more, R.id.main_title_textview_center));
		row(more, 0, DiagnosticActivity.class);
		row(more, 1, ChangePasswordActivity.class);
		row(more, 2, HelpActivity.class);
		row(more, 3, AboutActivity.class);
	}

	@Test
	public void diagnosticMenuOpensItsScreens() {
		DiagnosticActivity diagnostic = row(more(), 0, DiagnosticActivity.class);
		row(diagnostic, 0, AboutActivity.class);
		row(diagnostic, 1, VehicleConditionAnalysisActivity.class);
		row(diagnostic, 2, OilTabhostActivity.class);
		row(diagnostic, 3, DistanceActivity.class);
		row(diagnostic, 4, GetPhotoPickerActivity.class);
	}

	/**
	 * Fills the old, new and confirmation fields, then presses the change button.
	 */
	private static void change(Activity a, String old, String now, String confirm) {
		((EditText) a.findViewById(R.id.oldpassword)).setText(old);
		((EditText) a.findViewById(R.id.newpassword)).setText(now);
		((EditText) a.findViewById(R.id.confirmpassword)).setText(confirm);
		a.findViewById(R.id.changepassword_btn).performClick();
	}

	@Test
	public void changedPasswordLogsIn() throws Exception {
		// Changes the seed account's password from 123456 to 654321. It then logs in directly
		// through LoginDAL with the new password, expecting return state 0.
		ChangePasswordActivity a = row(more(), 1, ChangePasswordActivity.class);
		change(a, "123456", "654321", "654321");
		String done = a.getString(R.string.warming_change_password_sucess);
		waitUntil(() -> done.equals(ShadowToast.getTextOfLatestToast()));
		LoginDAL login = new LoginDAL();
		login.getLoginData(app, "demo", "654321", 0);
		assertEquals(0, login.returnState());
	}

	@Test
	public void changePasswordMistakesShowToasts() throws Exception {
		ChangePasswordActivity a = row(more(), 1, ChangePasswordActivity.class);
		// A blank new password and a mismatched confirmation are asserted at once, without
		// waiting. A wrong old password gets its failure toast only after the reply, so that one
		// is awaited.
		change(a, "123456", " ", "654321");
		assertEquals(a.getString(R.string.warming_change_password_null), ShadowToast.getTextOfLatestToast());
		change(a, "123456", "654321", "654322");
		assertEquals(a.getString(R.string.warming_change_password_equal), ShadowToast.getTextOfLatestToast());
		change(a, "wrong", "654321", "654321");
		String fail = a.getString(R.string.warming_change_password_fail);
		waitUntil(() -> fail.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void passwordEditRejectsMismatch() {
		// Started directly without loginUser; only the mismatch between the two fields is checked,
		// on the title bar's right button.
		PasswordEditActivity a = Robolectric.setupActivity(PasswordEditActivity.class);
		((EditText) a.findViewById(R.id.password_new_edittext)).setText("654321");
		((EditText) a.findViewById(R.id.password_confirm_edittext)).setText("654322");
		a.findViewById(R.id.main_title_button_right).performClick();
		assertEquals(a.getString(R.string.password_Inconsistent), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void helpAndAboutShowTheirTexts() {
		MoreActivity more = more();
		// Both rows are clicked on one More screen, so each click starts its own activity from the
		// same menu.
		assertEquals(more.getString(R.string.helpcontent), text(row(more, 2, HelpActivity.class), R.id.helpTxt));
		AboutActivity about = row(more, 3, AboutActivity.class);
		assertEquals(more.getString(R.string.aboutcontent), text(about, R.id.aboutTxt));
		assertEquals(more.getString(R.string.aboutcontentVersion), text(about, R.id.aboutTxtVersion));
	}
}
