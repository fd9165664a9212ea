/*
 * Tests for the score-based college recommendation screen. setUp starts the stub site and makes
 * AsyncTasks run inline. The first test opens the form from home, picks arts and 山东 with a score
 * of 630, and checks the three recommended colleges. It also checks a row's admission percentage,
 * its 985 mark, its logo loaded from the site, the row's year lines that open and close on click,
 * and the back button. The second test checks the toasts for no data, for a page in place of data,
 * and for an unreachable server. The search helper is used by both and always checks that the
 * progress dialog has closed.
 */
package melraVex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.zhiyuanmishu.MainActivity;
import com.example.zhiyuanmishu.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubsite.ApiSiteServer;
import testutil.Flow;

@RunWith(RobolectricTestRunner.class)
public class melraVexActivityTest {
	/**
	 * Base URL returned by the stub site, used to point api.host at one of its pages.
	 */
	String site;

	@Before
	public void setUp() {
		site = ApiSiteServer.start();
		// doInBackground runs within execute, so its answer is posted before the next idle
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/**
	 * Types the score, taps search and idles, then asserts that the progress dialog is closed
	 * whatever the outcome.
	 */
	static void search(melraVexActivity form, String score) {
		((EditText) form.findViewById(R.id.score)).setText(score);
		form.findViewById(R.id.intelligence_search).performClick();
		Flow.idle();
		assertFalse(form.dialog.isShowing());
	}

	@Test
	public void recommendsCollegesInReachWithTheirLinesAndLogos() throws Exception {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		Flow.idle();
		home.findViewById(R.id.intel_rec).performClick();
		melraVexActivity form = Flow.follow(home);
		form.findViewById(R.id.student_type_arts).performClick();
		form.findViewById(R.id.student_location).performClick();
		// Item 20 of the location dialog shows as 山东, as the next line checks.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(20);
		assertEquals("山东", ((TextView) form.findViewById(R.id.student_location)).getText().toString());
		search(form, "630");

		intelligenceCollegeActivity list = Flow.follow(form);
		ListView lv = (ListView) list.findViewById(R.id.intelligence_lv);
		// getChildCount counts laid-out rows, so all three recommendations must be on screen.
		assertEquals(3, lv.getChildCount());
		String[] names = { "北京邮电大学", "山东大学", "青岛大学" };
		for (int i = 0; i < 3; i++) {
			assertEquals(names[i], ((TextView) lv.getChildAt(i).findViewById(R.id.i_college_name)).getText().toString());
		}
		View row = lv.getChildAt(1);
		assertEquals("64%", ((TextView) row.findViewById(R.id.enroll_percentage)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.is_985).getVisibility());
		ImageView logo = (ImageView) row.findViewById(R.id.intelligence_school_badge);
		// The logo loads off the main thread. The loop polls up to 100 times at 50 ms (about five
		// seconds) while the 64 px placeholder is still shown, idling each time so a posted result
		// can be applied.
		for (int i = 0; i < 100 && logo.getDrawable().getIntrinsicWidth() == 64; i++) {
			Thread.sleep(50);
			Flow.idle();
		}
		assertEquals(56, logo.getDrawable().getIntrinsicWidth()); // the site's logo fitted to the badge, not the 64 px placeholder

		View lines = row.findViewById(R.id.score_list_container);
		// The same row toggles: the first click shows its year lines with the ∨ marker, and the
		// second hides them.
		lv.performItemClick(row, 1, 1);
		assertEquals(View.VISIBLE, lines.getVisibility());
		assertEquals("∨", ((TextView) row.findViewById(R.id.show_line)).getText().toString());
		// Idling after the row opens lets its year lines load before they are read.
		Flow.idle();
		ListView years = (ListView) row.findViewById(R.id.score_list);
		assertEquals("2014", ((TextView) years.getChildAt(0).findViewById(R.id.i_year)).getText().toString());
		assertEquals("628", ((TextView) years.getChildAt(0).findViewById(R.id.i_avg_score)).getText().toString());
		lv.performItemClick(row, 1, 1);
		assertEquals(View.GONE, lines.getVisibility());

		// Back finishes only the result list; the form stays open for another search.
		list.findViewById(R.id.intell_back).performClick();
		assertTrue(list.isFinishing());
		assertFalse(form.isFinishing());
	}

	@Test
	public void noDataAPageAndNoServerEachGetTheirMessage() {
		melraVexActivity form = Robolectric.buildActivity(melraVexActivity.class).setup().get();
		// A score of 300 gets an answer with no colleges in it.
		search(form, "300");
		assertEquals("暂无数据", Flow.toast());

		// With api.host pointed into the stub's score-line page and a dangling query, the search
		// gets a page instead of its data and shows the maintenance toast.
		System.setProperty("api.host", site + "/api-line?prov_id=11&x=");
		search(form, "600");
		assertEquals("此项目正在维护，请使用其它功能", Flow.toast());

		intelligenceAsyncTask.Flag = true; // as an earlier timeout leaves it
		// A loopback port where no server is expected, so the request fails and the
		// network-problem toast appears with no screen started.
		System.setProperty("api.host", "http://127.0.0.1:1");
		search(form, "600");
		assertEquals(form.getString(R.string.net_problem), Flow.toast());
		assertNull(Flow.next(form));
		// Starting the stub site again sets api.host back to it, which later tests in the same JVM
		// read.
		ApiSiteServer.start();
	}
}
