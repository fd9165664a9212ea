package testutil;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.zhiyuanmishu.R;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import melleLia.LoginActivity;

/** Shared steps of the tests: run the main looper, follow started activities, log in from the launcher. */
public final class Flow {
	private Flow() {
	}

	/** Runs what is posted to the main looper, and what comes due within a short while (callbacks, Volley). */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	/** Starts (create, start, resume, visible) the activity that an intent names, with that intent. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Intent intent) {
		try {
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			T activity = Robolectric.buildActivity(type, intent).setup().get();
			idle();
			return activity;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The next activity that a screen started, or null. */
	public static Intent next(Activity from) {
		return shadowOf(from).getNextStartedActivity();
	}

	/** Starts the screen that a screen started last; fails when it started none. */
	public static <T extends Activity> T follow(Activity from) {
		Intent intent = next(from);
		if (intent == null) {
			throw new AssertionError(from.getClass().getSimpleName() + " started no activity");
		}
		return open(intent);
	}

	public static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	public static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Logs a seed user in from the launcher screen and returns the home screen it opens. */
	public static <T extends Activity> T login(String account, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_user)).setText(account);
		((EditText) login.findViewById(R.id.login_password)).setText(password);
		login.findViewById(R.id.login).performClick();
		idle();
		return follow(login);
	}
}
