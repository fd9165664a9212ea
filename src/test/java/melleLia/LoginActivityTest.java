package melleLia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example.zhiyuanmishu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Test
	public void launcherShowsLoginForm() {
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
}
