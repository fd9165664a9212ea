/*
 * Tests for the password-reset screen opened from the login screen's forget-password link. An
 * email account gets a reset-link toast and starts two activities: the login screen and a browser
 * view of the mail site. An empty account, a malformed account and an unknown account each get
 * their own toast. A phone number gets an SMS code. On the reset screen, a wrong code starts
 * nothing, and the real code, read back from the log, logs the user in. After that the new
 * password logs in and the old one fails.
 */
package melleLia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.content.Intent;
import android.widget.EditText;

import com.avos.avoscloud.AVUser;
import com.example.zhiyuanmishu.MainActivity;
import com.example.zhiyuanmishu.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import testutil.Flow;

@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordActivityTest {

	/**
	 * Builds a fresh login screen and returns the activity its forget-password link started.
	 */
	private static ForgetPasswordActivity openFromLogin() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.forget_password).performClick();
		return Flow.follow(login);
	}

	/**
	 * Types the account, taps the button and idles, so the cloud call's callback and any toast
	 * land before the caller asserts.
	 */
	private static void request(ForgetPasswordActivity forget, String account) {
		((EditText) forget.findViewById(R.id.get_password_user)).setText(account);
		forget.findViewById(R.id.get_password).performClick();
		Flow.idle();
	}

	@Test
	public void emailResetOpensMailSiteThenLogin() {
		ForgetPasswordActivity forget = openFromLogin();
		request(forget, "lihua@example.com");
		assertEquals("密码重置链接已发送到登陆邮箱，请打开邮箱点击", Flow.toast());
		// Two successive Flow.next calls yield the two started intents: the login screen first,
		// then the mail site.
		assertEquals(LoginActivity.class.getName(), Flow.next(forget).getComponent().getClassName());
		Intent site = Flow.next(forget);
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		assertEquals("http://www.example.com", site.getDataString());
	}

	@Test
	public void refusesEmptyAndUnknownAccounts() {
		ForgetPasswordActivity forget = openFromLogin();
		request(forget, "");
		assertEquals("请输入账号信息", Flow.toast());
		request(forget, "abc");
		assertEquals("您输入的账号错误，请重新输入", Flow.toast());
		// A malformed account is refused before any screen is started.
		assertNull(Flow.next(forget));
		request(forget, "nobody@example.com");
		assertEquals("重置密码出错，请重试", Flow.toast());
	}

	@Test
	public void smsCodeResetsPasswordAndLogsIn() {
		ForgetPasswordActivity forget = openFromLogin();
		request(forget, "13800138000");
		assertEquals("验证码已发至您的手机，请查收", Flow.toast());
		PhoneRessetPasswordActivity reset = Flow.follow(forget);
		EditText code = reset.findViewById(R.id.sms_code);
		((EditText) reset.findViewById(R.id.new_password)).setText("newpass1");
		code.setText("wrong");
		reset.findViewById(R.id.change_new_password).performClick();
		Flow.idle();
		// A wrong code leaves the user on the reset screen.
		assertNull(Flow.next(reset));
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("AVOSCloud");
		String sms = logs.get(logs.size() - 1).msg;
		code.setText(sms.substring(sms.length() - 6));
		reset.findViewById(R.id.change_new_password).performClick();
		Flow.idle();
		assertEquals(MainActivity.class.getName(), Flow.next(reset).getComponent().getClassName());
		assertEquals("u1", AVUser.getCurrentUser().getObjectId());
		assertEquals(MainActivity.class, Flow.login("13800138000", "newpass1").getClass());
		// The old password no longer logs in: the login helper fails with an AssertionError.
		assertThrows(AssertionError.class, () -> Flow.login("13800138000", "secret1"));
	}
}
