/*
 * Tests for the login screen. They check that it is the app's launcher activity and shows its
 * form, that phone and email logins reach home as users u1 and u2, that a malformed account and a
 * wrong password are handled differently, and that guest login works from both the login and the
 * registration screens. A guest is checked by reading its stored record back. The stored helper
 * queries users by one field, idles until the callback fills its list, and requires exactly one
 * match. RegditActivityTest reuses that helper.
 */
package melleLia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FindCallback;
import com.example.zhiyuanmishu.MainActivity;
import com.example.zhiyuanmishu.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import testutil.Flow;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Test
	public void launcherShowsLoginForm() {
		// The launcher query is limited to this app's package, and its first resolved activity
		// must be the login screen.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		String launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(main, 0).get(0).activityInfo.name;
		assertEquals(LoginActivity.class.getName(), launcher);

		Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertTrue(((EditText) activity.findViewById(R.id.login_user)).isShown());
		assertTrue(((EditText) activity.findViewById(R.id.login_password)).isShown());
		Button login = (Button) activity.findViewById(R.id.login);
		assertTrue(login.isShown());
		assertEquals("登陆", login.getText().toString());
		assertTrue(((TextView) activity.findViewById(R.id.regdit_account)).isShown());
		assertTrue(((TextView) activity.findViewById(R.id.anonymous_login_2)).isShown());
	}

	@Test
	public void logsInByPhoneAndByEmail() {
		// Each successful login replaces the current user: u1 after the phone login, then u2 after
		// the email login.
		assertEquals(MainActivity.class, Flow.login("13800138000", "secret1").getClass());
		assertEquals("u1", AVUser.getCurrentUser().getObjectId());
		assertEquals(MainActivity.class, Flow.login("lihua@example.com", "secret2").getClass());
		assertEquals("u2", AVUser.getCurrentUser().getObjectId());
	}

	@Test
	public void refusesBadAccountAndClearsWrongPassword() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		EditText user = login.findViewById(R.id.login_user);
		EditText password = login.findViewById(R.id.login_password);
		user.setText("abc");
		password.setText("secret1");
		login.findViewById(R.id.login).performClick();
		Flow.idle();
		assertEquals("请输入正确的账号", Flow.toast());
		// The malformed account is refused without any dialog being shown.
		assertNull(ShadowDialog.getLatestDialog());
		user.setText("13800138000");
		password.setText("secret2");
		login.findViewById(R.id.login).performClick();
		Flow.idle();
		assertEquals("用户名与密码不匹配", Flow.toast());
		assertEquals("13800138000", user.getText().toString());
		// A wrong password clears only the password field and keeps the account text, and nothing
		// is started.
		assertEquals("", password.getText().toString());
		assertNull(Flow.next(login));
	}

	@Test
	public void guestLogsInFromLoginAndFromRegdit() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.anonymous_login_2).performClick();
		Flow.idle();
		assertGuestAtHome(login);
		// A new login screen is built for the second path, because the first one has already moved
		// on to home.
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.regdit_account).performClick();
		Activity regdit = Flow.follow(login);
		regdit.findViewById(R.id.anonymous_login).performClick();
		Flow.idle();
		assertGuestAtHome(regdit);
	}

	/**
	 * Checks that home was started, then looks up the current user's stored record by objectId.
	 * Its honeyName must be 游客 followed by exactly five digits; the name is the failure message.
	 */
	private static void assertGuestAtHome(Activity from) {
		assertEquals(MainActivity.class.getName(), Flow.next(from).getComponent().getClassName());
		String name = stored("objectId", AVUser.getCurrentUser().getObjectId()).getString("honeyName");
		assertTrue(name, name.matches("游客\\d{5}"));
	}

	/** A user read back from the cloud stand-in by one of its fields. */
	static AVUser stored(String key, String value) {
		// Final so the anonymous callback can fill it; it stays empty until the idle runs the
		// callback.
		final List<AVUser> found = new ArrayList<AVUser>();
		AVQuery<AVUser> query = AVUser.getQuery();
		query.whereEqualTo(key, value);
		query.findInBackground(new FindCallback<AVUser>() {
			@Override
			public void done(List<AVUser> list, AVException e) {
				found.addAll(list);
			}
		});
		// Idling runs the background query's callback, so found is filled before the size check.
		Flow.idle();
		// Zero matches and duplicate matches both fail here, so the return value is always the
		// single stored user.
		assertEquals(1, found.size());
		return found.get(0);
	}
}
