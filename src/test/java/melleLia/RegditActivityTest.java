/*
 * Tests for the registration screen opened from the login link. The register helper fills the
 * account and password, taps the button and idles. An email registration opens the profile form
 * and becomes the current user. A malformed account, a five-character password and an already
 * taken phone number are each refused with their own toast. The profile test cancels the avatar
 * picker once, then picks an image, answers four choice dialogs, sets the age and uploads. It then
 * reads the stored user back to check the generated name, the fields and the saved avatar bytes.
 */
package melleLia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.GetDataCallback;
import com.example.zhiyuanmishu.MainActivity;
import com.example.zhiyuanmishu.R;

import java.io.ByteArrayOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import testutil.Flow;

@RunWith(RobolectricTestRunner.class)
public class RegditActivityTest {
	/**
	 * Set in openFromLogin to the activity the login screen's register link started.
	 */
	private RegditActivity regdit;

	@Before
	public void openFromLogin() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.regdit_account).performClick();
		regdit = Flow.follow(login);
	}

	private void register(String account, String password) {
		((EditText) regdit.findViewById(R.id.regdituser)).setText(account);
		((EditText) regdit.findViewById(R.id.regdit_password)).setText(password);
		regdit.findViewById(R.id.regdit).performClick();
		Flow.idle();
	}

	@Test
	public void registersEmailAndOpensProfileForm() {
		register("new@example.com", "abcdef");
		assertEquals(WriteUserMsgActivity.class.getName(), Flow.next(regdit).getComponent().getClassName());
		// The new account is both stored under its email and set as the current user.
		assertEquals(LoginActivityTest.stored("email", "new@example.com"), AVUser.getCurrentUser());
	}

	@Test
	public void refusesBadAccountShortPasswordAndTakenAccount() {
		register("abc", "abcdef");
		assertEquals("请输入正确的手机号或邮箱地址", Flow.toast());
		// Six characters (abcdef) pass elsewhere, and five (abcde) are refused here.
		register("13900000000", "abcde");
		assertEquals("您输入的密码过短", Flow.toast());
		register("13800138000", "abcdef");
		assertEquals("该账号已注册，请重新输入", Flow.toast());
		// A taken account clears the account field and starts nothing.
		assertEquals("", ((EditText) regdit.findViewById(R.id.regdituser)).getText().toString());
		assertNull(Flow.next(regdit));
	}

	@Test
	public void profileSavesAvatarThenFieldsThenOpensHome() {
		register("13900000000", "abcdef");
		WriteUserMsgActivity form = Flow.follow(regdit);
		form.findViewById(R.id.change_img).performClick();
		// The first pick returns RESULT_CANCELED with a null intent, so the form must cope with no
		// data before the second try.
		shadowOf(form).receiveResult(Flow.next(form), Activity.RESULT_CANCELED, null); // backs out of the picker
		form.findViewById(R.id.change_img).performClick();
		Intent pick = Flow.next(form);
		SelectUserImageActivity select = Flow.open(pick);
		select.findViewById(R.id.select_user_image_2).performClick();
		// The chooser's result is handed back with the same pick intent, so Robolectric matches it
		// to the request code the form used.
		shadowOf(form).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		// The bitmap sits in a bundle stored under userImg, under the key userImg; assertSame
		// checks that the form shows that very object.
		Bitmap avatar = shadowOf(select).getResultIntent().getBundleExtra("userImg").getParcelable("userImg");
		assertSame(avatar, ((BitmapDrawable) ((ImageView) form.findViewById(R.id.write_user_img)).getDrawable()).getBitmap());
		// Each field opens a choice dialog, and item 1 is picked for all four. In order these give
		// 女生, 理科, 高二 and 北京, as the joined string below checks.
		for (int id : new int[] { R.id.user_sex, R.id.user_subject_type, R.id.user_grade, R.id.user_provence }) {
			form.findViewById(id).performClick();
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		}
		((EditText) form.findViewById(R.id.user_age)).setText("18");
		form.findViewById(R.id.upload_user_msg).performClick();
		Flow.idle();
		assertEquals(MainActivity.class.getName(), Flow.next(form).getComponent().getClassName());
		AVUser user = LoginActivityTest.stored("mobilePhoneNumber", "13900000000");
		// The generated name is 用户 followed by exactly five digits.
		assertTrue(user.getString("honeyName").matches("用户\\d{5}"));
		assertEquals("18 女生 理科 高二 北京", user.getString("UserAge") + " " + user.getString("UserSex") + " "
				+ user.getString("SubjectType") + " " + user.getString("UserGrade") + " " + user.getString("UserLocation"));
		// A one-element array lets the anonymous callback hand the bytes out; the idle that
		// follows runs it.
		final byte[][] saved = new byte[1][];
		user.getAVFile("UserImage").getDataInBackground(new GetDataCallback() {
			@Override
			public void done(byte[] data, AVException e) {
				saved[0] = data;
			}
		});
		Flow.idle();
		// The expected bytes come from compressing the same bitmap as PNG at quality 100, so the
		// upload must be exactly that encoding.
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		avatar.compress(Bitmap.CompressFormat.PNG, 100, png);
		assertArrayEquals(png.toByteArray(), saved[0]);
	}
}
