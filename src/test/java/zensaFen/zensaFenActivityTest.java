/*
 * Tests the major search screen. Before each test, the API site is started, leftover animations
 * are cleared and a seed user logs in. Majors are opened through hot items, typed suggestions,
 * category menus and the search history, which is checked after the screen is reopened. The tests
 * also check that a chosen category survives recreate, and use the college and ranking tabs of a
 * major page. The suggest helper comes from fensaZoActivityTest, and the expected names, counts
 * and ids follow the site's data.
 */
package zensaFen;

import static fensaZo.fensaZoActivityTest.suggest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.Flow.text;

import android.app.Activity;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.example.zhiyuanmishu.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import fensaZo.CollegeDetailActivity;
import testutil.Flow;

@RunWith(RobolectricTestRunner.class)
public class zensaFenActivityTest {
	Activity home;

	@Before
	public void login() {
		stubsite.ApiSiteServer.start();
		// The nineoldandroids animator keeps animations in static lists that outlive a test;
		// clearing them stops an earlier test's animations from running in this one.
		com.nineoldandroids.animation.ValueAnimator.clearAllAnimations();
		home = Flow.login("13800138000", "secret1");
	}

	zensaFenActivity open() {
		home.findViewById(R.id.search_major).performClick();
		return Flow.follow(home);
	}

	/**
	 * Idle first, so the search's network callbacks can start the major page before Flow.follow
	 * looks for it.
	 */
	static MajorDetailActivity detail(zensaFenActivity search) {
		Flow.idle();
		return Flow.follow(search);
	}

	@Test
	public void hotSuggestionAndCategorySearchesOpenTheMajorAndKeepHistory() {
		zensaFenActivity search = open();
		search.findViewById(R.id.i1).performClick();
		assertEquals("法学", text(detail(search), R.id.major_name));
		// For the query 工程, suggestion row 2 is 电子信息工程.
		suggest((SearchView) search.findViewById(R.id.sv), "工程", 2);
		assertEquals("电子信息工程", text(detail(search), R.id.major_name));
		shadowOf(search).clickMenuItem(R.id.rural);
		Flow.idle();
		// Takes the first row of the first group inside the scroll view; its text carries two
		// trailing spaces.
		View first = ((ViewGroup) ((ViewGroup) search.findViewById(R.id.scrollview)).getChildAt(0)).getChildAt(0);
		assertEquals("农学  ", ((TextView) first).getText().toString());
		first.performClick();
		MajorDetailActivity detail = detail(search);
		assertEquals("农学", text(detail, R.id.major_name));
		assertEquals("暂无数据", text(detail, R.id.rourse));
		assertEquals("暂无数据", text(detail, R.id.practical_teaching));
		// Each click is idled so that its search finishes and is recorded before the next one.
		for (int i : new int[] { R.id.i0, R.id.i2, R.id.i3, R.id.i4, R.id.i5 }) {
			search.findViewById(i).performClick();
			Flow.idle();
		}
		// The screen is closed and opened again, so the history shown is read anew rather than
		// left over in memory.
		search.finish();
		search = open();
		ViewGroup history = (ViewGroup) search.findViewById(R.id.search_history);
		assertEquals(7, history.getChildCount());
		assertEquals("电子信息工程", text(history.getChildAt(0), R.id.search_his_item));
		assertEquals("会计学", text(history.getChildAt(6), R.id.search_his_item));
		search.findViewById(R.id.clean_his).performClick();
		// Clearing hides the history container, and the empty list after the next reopening shows
		// that the clearing was kept.
		assertEquals(View.GONE, search.findViewById(R.id.search_his_container).getVisibility());
		search.finish();
		search = open();
		assertEquals(0, ((ViewGroup) search.findViewById(R.id.search_history)).getChildCount());
	}

	@Test
	public void aCategorysLaterMajorOpensItsPageWithNoDataAndNoColleges() {
		home.findViewById(R.id.search_major).performClick();
		// A controller is used instead of Flow.open, so the same screen can be recreated below.
		ActivityController<zensaFenActivity> turned = Robolectric.buildActivity(zensaFenActivity.class, Flow.next(home)).setup();
		shadowOf(turned.get()).clickMenuItem(R.id.philosophy);
		Flow.idle();
		turned.recreate(); // the category stays through a turn
		Flow.idle();
		zensaFenActivity search = turned.get();
		assertEquals("哲学", text(search, R.id.instruct));
		((ViewGroup) ((ViewGroup) search.findViewById(R.id.scrollview)).getChildAt(0)).getChildAt(1).performClick();
		MajorDetailActivity detail = detail(search);
		assertEquals("逻辑学", text(detail, R.id.major_name));
		// Each field of a major with no data falls back to 暂无数据, and both college lists stay
		// empty.
		assertEquals("专业代码：暂无数据\n授予学位：暂无数据\n修学年限：暂无数据", text(detail, R.id.subject_msg));
		for (int id : new int[] { R.id.rourse, R.id.near_subject, R.id.subject_brief, R.id.practical_teaching,
				R.id.subject_target, R.id.subject_demand, R.id.subject_pro_kn_ab }) {
			assertEquals("暂无数据", text(detail, id));
		}
		assertEquals(0, ((ListView) detail.findViewById(R.id.subject_college_list)).getCount());
		assertEquals(0, ((ListView) detail.findViewById(R.id.top_college_list)).getCount());
	}

	@Test
	public void everyListedMajorIsSuggestedAndFoundUnderItsOwnName() {
		zensaFenActivity search = open();
		SearchView sv = (SearchView) search.findViewById(R.id.sv);
		// Each major is typed without submitting, so the suggestion cursor fills. The loop then
		// finds the row whose subject column equals the name exactly.
		for (String[] category : new chooseMajorFragment(0).subjectType) {
			for (String major : category) {
				sv.setQuery(major, false);
				Cursor rows = sv.getSuggestionsAdapter().getCursor();
				int at = 0;
				// The loop stops at the first exact match; a name missing from the suggestions
				// leaves at equal to the row count.
				while (rows.moveToPosition(at) && !rows.getString(rows.getColumnIndex("subject")).equals(major)) {
					at++;
				}
				suggest(sv, major, at);
				Flow.idle();
				// searchResult is a static field, so it holds the results of the latest search,
				// and its first entry must be the major itself.
				assertEquals(major, zensaFenActivity.searchResult.get(0).getString("subject"));
			}
		}
	}

	@Test
	public void majorTabsListCollegesThatOpenTheirPages() {
		zensaFenActivity search = open();
		search.findViewById(R.id.i0).performClick();
		MajorDetailActivity detail = detail(search);
		assertEquals("程序设计、操作系统", text(detail, R.id.rourse));
		detail.findViewById(R.id.major_college).performClick();
		Flow.idle();
		// fragments is a static array: index 0 is the instruction tab, hidden while the colleges
		// tab shows, and index 2 is the ranking tab.
		assertFalse(MajorDetailActivity.fragments[0].isVisible());
		ListView colleges = (ListView) detail.findViewById(R.id.subject_college_list);
		assertEquals(4, colleges.getCount());
		click(colleges, 3);
		// College row 3 starts a page carrying the search_id 1003.
		assertEquals("1003", Flow.next(detail).getStringExtra("search_id"));
		detail.findViewById(R.id.major_ranking).performClick();
		Flow.idle();
		assertTrue(MajorDetailActivity.fragments[2].isVisible());
		View row = click((ListView) detail.findViewById(R.id.top_college_list), 1);
		assertEquals("2", text(row, R.id.top_college_ranking));
		assertEquals("北京大学", text(row, R.id.top_college_name));
		assertEquals("A+", text(row, R.id.top_college_level));
		CollegeDetailActivity page = Flow.follow(detail);
		// The college page loads the school page of the clicked row's uni_id, using the host taken
		// from the api.host system property.
		assertEquals(System.getProperty("api.host") + "/api-school?uni_id=1001",
				shadowOf((WebView) page.findViewById(R.id.show)).getLastLoadedUrl());
		detail.findViewById(R.id.major_instruction).performClick();
		Flow.idle();
		assertTrue(MajorDetailActivity.fragments[0].isVisible());
	}

	static View click(ListView lv, int position) {
		// The returned row is the list's child at that position, which matches only while the list
		// is not scrolled.
		shadowOf(lv).performItemClick(position);
		return lv.getChildAt(position);
	}
}
