/*
 * opens clicks a view on the home screen and follows to the briveZoActivity that the click starts.
 * It checks the WebView's last loaded URL, and checks that the page's dialog shows until the
 * WebView client reports the page finished. The test runs it for the quiz button and for the
 * banner.
 */
package briveZo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.example.zhiyuanmishu.MainActivity;
import com.example.zhiyuanmishu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testutil.Flow;

@RunWith(RobolectricTestRunner.class)
public class briveZoActivityTest {

	static void opens(MainActivity home, int button, String url) {
		home.findViewById(button).performClick();
		briveZoActivity page = Flow.follow(home);
		WebView web = (WebView) page.findViewById(R.id.show);
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		assertTrue(page.dialog.isShowing());
		// onPageFinished is called by hand, since Robolectric's WebView loads nothing.
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
		assertFalse(page.dialog.isShowing());
	}

	@Test
	public void testButtonAndBannerOpenTheirPages() {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		Flow.idle();
		opens(home, R.id.nature_test, "http://www.apesk.com/mbti/dati2_m.asp");
		opens(home, R.id.image_change_in_time, "http://www.example.com/gufen.html");
	}
}
