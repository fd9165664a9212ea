/*
 * Robolectric tests for the college search screen, which is reached by logging in and tapping the
 * home screen's search button while the stub API site answers requests. The @Before method opens
 * the screen once and keeps it in a field. The first test picks a search suggestion and checks the
 * result row, then checks the detail page that row opens. The second test applies menu filters one
 * after another, reading the result count and the first row after each, and checks that no new
 * Volley dispatcher threads appear across these searches.
 */
package fensaZo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testutil.Flow.text;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.SearchView;

import com.example.zhiyuanmishu.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import testutil.Flow;

@RunWith(RobolectricTestRunner.class)
public class fensaZoActivityTest {
	/**
	 * Set by openFromLogin before each test; it is the activity the home screen started.
	 */
	fensaZoActivity search;

	@Before
	public void openFromHome() {
		// The stub site is started before the search screen opens, so the screen's requests have a
		// server to reach.
		stubsite.ApiSiteServer.start();
		Activity home = Flow.login("13800138000", "secret1");
		home.findViewById(R.id.search_college).performClick();
		search = Flow.follow(home);
	}

	@Test
	public void pickedSuggestionListsCollegeAndRowOpensItsPage() {
		// Types 北京 and picks the third suggestion; the idle lets the search it triggers fill the
		// list before the count is read.
		suggest((SearchView) search.findViewById(R.id.sv), "北京", 2);
		Flow.idle();
		assertEquals("共查询到1所学校", text(search, R.id.search_num));
		View row = row(0);
		assertEquals("北京邮电大学", text(row, R.id.college_name));
		assertEquals("30", text(row, R.id.college_ranking));
		assertEquals("理工", text(row, R.id.category_ranking));
		assertEquals("位置：北京市海淀区西土城路10号", text(row, R.id.college_address));
		assertEquals(View.VISIBLE, row.findViewById(R.id.zy).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.yx_985).getVisibility());
		// Clicking the first row must open the detail page, whose WebView loads api.host plus the
		// school path for uni_id 1003.
		shadowOf((ListView) search.findViewById(R.id.college_list)).performItemClick(0);
		CollegeDetailActivity page = Flow.follow(search);
		assertEquals(System.getProperty("api.host") + "/api-school?uni_id=1003",
				shadowOf((WebView) page.findViewById(R.id.show)).getLastLoadedUrl());
	}

	@Test
	public void filtersAddChipsAndNarrowTheSearch() {
		filter(R.id.local_search, 22);
		// Baseline taken after the first search has run, so the final comparison counts only
		// dispatchers started by the later filtered searches.
		int volleyThreads = volleyThreads();
		assertEquals("共查询到1所学校", text(search, R.id.search_num));
		View row = row(0);
		assertEquals("西京学院", text(row, R.id.college_name));
		assertEquals("无", text(row, R.id.college_ranking));
		assertEquals("位置:暂无数据", text(row, R.id.college_address));
		assertEquals(View.VISIBLE, row.findViewById(R.id.ss).getVisibility());
		filter(R.id.type_search, 0);
		assertEquals("共查询到0所学校", text(search, R.id.search_num));
		assertEquals(0, ((ListView) search.findViewById(R.id.college_list)).getCount());
		// Tapping the province chip drops that filter and hides the chip; with only the type
		// filter gone earlier, the count widens to 12.
		search.findViewById(R.id.cho_provence).performClick();
		Flow.idle();
		assertEquals(View.GONE, search.findViewById(R.id.cho_provence).getVisibility());
		assertEquals("共查询到12所学校", text(search, R.id.search_num));
		filter(R.id.subject_areas_search, 3);
		assertEquals("理工 ×", text(search, R.id.cho_category));
		assertEquals("共查询到2所学校", text(search, R.id.search_num));
		filter(R.id.level_search, 1);
		assertEquals("共查询到1所学校", text(search, R.id.search_num));
		assertEquals("清华大学", text(row(0), R.id.college_name));
		assertEquals(volleyThreads, volleyThreads()); // each search's new adapter starts no new request queue
	}

	/**
	 * Walks every live JVM thread and counts those that are Volley NetworkDispatcher instances;
	 * equal counts before and after show that no extra dispatcher threads were started.
	 */
	private static int volleyThreads() {
		int count = 0;
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			count += thread instanceof com.android.volley.NetworkDispatcher && thread.isAlive() ? 1 : 0;
		}
		return count;
	}

	/**
	 * Opens the dialog for one menu filter and picks an item by index. It relies on the latest
	 * alert dialog being the one this menu item just opened. The idle lets the new search finish
	 * before callers assert.
	 */
	private void filter(int menuItem, int choice) {
		shadowOf(search).clickMenuItem(menuItem);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
		Flow.idle();
	}

	/**
	 * getChildAt counts only rows that are laid out, so position 0 is the first visible row.
	 */
	private View row(int position) {
		return ((ListView) search.findViewById(R.id.college_list)).getChildAt(position);
	}

	/** Types into the search box and picks a suggestion from its drop-down. */
	public static void suggest(SearchView sv, String typed, int position) {
		// The SearchView's inner text box has no id in the app's R, so it is looked up by the
		// platform id search_src_text in the android package.
		AutoCompleteTextView box = (AutoCompleteTextView) sv.findViewById(
				sv.getResources().getIdentifier("search_src_text", "id", "android"));
		box.setText(typed);
		// Calls the suggestion listener directly with a null parent and a null view, and with the
		// id equal to the position. This works only while the listener reads just the position or
		// id.
		box.getOnItemClickListener().onItemClick(null, null, position, position);
	}
}
