/*
 * Prints the login screen as text. The one test builds the launcher tab host, reports its current
 * tab, and starts the account tab's LoginActivity through Host.tab, as a child of that host. It
 * then dumps the login window's view tree to standard output with print.
 */
package com.peltera.NewestGps2014_Google_LinkOO;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltera.NewestGps2014_Google_LinkOO.activity.LoginActivity;
import com.peltera.NewestGps2014_Google_LinkOO.activity.LoginTabhostActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The README's start command (not one of the tests): the stand-in service, then the launcher
 * screen and its first tab under Robolectric, printed as text.
 */
public class Launcher extends Host {
	@Test
	public void showLoginScreen() {
		LoginTabhostActivity host = Robolectric.setupActivity(LoginTabhostActivity.class);
		System.out.println("== " + host.getClass().getSimpleName() + " (service at " + standIn.url + ")");
		System.out.println("current tab: " + host.getTabHost().getCurrentTabTag());
		LoginActivity login = tab(host, "LoginByAccountId", LoginActivity.class);
		System.out.println("== tab 0: " + login.getClass().getSimpleName());
		print(login.getWindow().getDecorView(), "");
	}

	/**
	 * Walks the tree depth first, adding two spaces of indent per level. A view that is not
	 * VISIBLE returns before its children, so a hidden layout hides its whole subtree. A TextView
	 * prints its text, or its hint in parentheses when the text is empty. An ImageView prints its
	 * resource entry name only when its id is positive.
	 */
	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// A CompoundButton gets a box before its label, e.g. a checked CheckBox prints "[x]
			// Remember" and an unchecked one "[ ] Remember".
			String state = view instanceof CompoundButton ? (((CompoundButton) view).isChecked() ? "[x] " : "[ ] ") : "";
			System.out.println(indent + view.getClass().getSimpleName() + ": " + state + text.getText()
					+ (text.getText().length() == 0 && text.getHint() != null ? "(" + text.getHint() + ")" : ""));
		} else if (view instanceof ImageView) {
			System.out.println(indent + "ImageView" + (view.getId() > 0 ? " " + view.getResources().getResourceEntryName(view.getId()) : ""));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
