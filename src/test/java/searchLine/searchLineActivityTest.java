/*
 * Checks that after login, choosing a location on the home screen and tapping the score-line
 * button opens searchLineActivity, whose WebView loads the stub site's api-line page for prov_id
 * 37.
 */
package searchLine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.example.zhiyuanmishu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import testutil.Flow;

@RunWith(RobolectricTestRunner.class)
public class searchLineActivityTest {

	@Test
	public void scoreLineButtonOpensTheChosenProvincesPage() {
		stubsite.ApiSiteServer.start();
		Activity home = Flow.login("13800138000", "secret1");
		home.findViewById(R.id.user_location).performClick();
		// The location picked here decides the prov_id in the URL that the score-line page loads.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(20);
		home.findViewById(R.id.search_score).performClick();
		searchLineActivity lines = Flow.follow(home);
		assertEquals(System.getProperty("api.host") + "/api-line?prov_id=37",
				shadowOf((WebView) lines.findViewById(R.id.show)).getLastLoadedUrl());
	}
}
