package com.peltera.NewestGps2014_Google_LinkOO;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;
import android.widget.EditText;

import com.peltera.NewestGps2014_Google_LinkOO.activity.LoginActivity;
import com.peltera.NewestGps2014_Google_LinkOO.activity.LoginTabhostActivity;
import com.peltera.NewestGps2014_Google_LinkOO.activity.MainTabhostActivity;
import com.peltera.NewestGps2015_Google_Linkoo.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginJobTest extends Host {
	@Test
	public void accountLoginOpensMainScreen() throws Exception {
		LoginTabhostActivity host = Robolectric.setupActivity(LoginTabhostActivity.class);
		final LoginActivity login = tab(host, "LoginByAccountId", LoginActivity.class);
		((EditText) login.findViewById(R.id.login_account)).setText("demo");
		((EditText) login.findViewById(R.id.login_password)).setText("123456");
		((Button) login.findViewById(R.id.login_btn_login)).performClick();
		waitUntil(() -> login.isFinishing());
		assertEquals(MainTabhostActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertEquals(1, app.getUserID());
		assertEquals("8:00", app.getTimeZone());
	}
}
