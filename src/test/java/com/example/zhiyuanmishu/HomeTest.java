/*
 * Robolectric tests of the home screen that Flow.login returns. They cover its tool buttons, news
 * previews and banner, category pages and the back stack, recreation, the kept province, offline
 * use and recovery, pressing back twice to leave, and the version check with download and install.
 * The helpers back, opened and tick drive the activity, and each test reads the outcome from
 * views, toasts, dialogs and started intents.
 */
package com.example.zhiyuanmishu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.Flow.text;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;

import java.io.File;
import java.nio.file.Files;
import java.time.Instant;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import briveZo.briveZoActivity;
import fensaZo.fensaZoActivity;
import initStart.NetWorkActivity;
import melleLia.LoginActivity;
import melraVex.melraVexActivity;
import prirarel.MyApp;
import renvaNo.TopicListActivity;
import searchLine.searchLineActivity;
import testutil.Flow;
import zensaFen.zensaFenActivity;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	/**
	 * Sends the down and up halves of one back press, then idles so that whatever the press posts
	 * has run before the caller checks.
	 */
	private static void back(Activity a) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		Flow.idle();
	}

	/**
	 * Names the started intent as "class Url", e.g. "searchLine.searchLineActivity null" when no
	 * Url extra is set. It returns null when Flow.next gives no intent.
	 */
	private static String opened(Activity from, int id) {
		from.findViewById(id).performClick();
		Intent next = Flow.next(from);
		return next == null ? null : next.getComponent().getClassName() + " " + next.getStringExtra("Url");
	}

	/**
	 * Moves the main looper's clock forward by whole seconds, running whatever was posted for that
	 * span, such as a once-a-second check.
	 */
	private static void tick(int seconds) {
		ShadowLooper.idleMainLooper(seconds, java.util.concurrent.TimeUnit.SECONDS);
	}

	/**
	 * search_edit is expected to open the same screen as search_college, and none of the six tool
	 * screens gets a Url extra. The banner needs a picture on screen and one cached under f_banner
	 * before it opens its link.
	 */
	@Test
	public void toolsNewsAndBanner() {
		MainActivity main = Flow.login("13800138000", "secret1");
		int[] ids = { R.id.search_college, R.id.search_major, R.id.search_score, R.id.intel_rec, R.id.ask_about,
				R.id.search_edit };
		Class<?>[] screens = { fensaZoActivity.class, zensaFenActivity.class, searchLineActivity.class,
				melraVexActivity.class, TopicListActivity.class, fensaZoActivity.class };
		for (int i = 0; i < ids.length; i++) {
			assertEquals(screens[i].getName() + " null", opened(main, ids[i]));
		}
		assertEquals(briveZoActivity.class.getName() + " http://www.apesk.com/mbti/dati2_m.asp",
				opened(main, R.id.nature_test));
		int[] lists = { R.id.jiazhangbidu, R.id.zhaoshengzhengce, R.id.shengshixinwen, R.id.yuanxiaozhaosheng };
		String[] titles = { "考后心态调整高考前一个月怎么过志愿填报的五个误区", "平行志愿投档规则加分政策调整今年高考报名开始",
				"浙江新高考首考上海春考录取结束北京高考方案公布", "复旦大学自主招生清华大学新增专业北京大学招生简章" };
		for (int i = 0; i < 4; i++) {
			ListView lv = (ListView) main.findViewById(lists[i]);
			// Titles are joined with no separator, so each expected string is that preview's
			// titles run together in row order.
			String shown = "";
			for (int row = 0; row < lv.getChildCount(); row++) {
				shown += ((TextView) lv.getChildAt(row).findViewById(R.id.title_news)).getText();
			}
			assertEquals(titles[i], shown);
		}
		assertNotNull(((ImageView) main.findViewById(R.id.image_change_in_time)).getDrawable());
		assertNotNull(((MyApp) main.getApplication()).getmCache().getAsBitmap("f_banner"));
		assertEquals(briveZoActivity.class.getName() + " http://www.example.com/gufen.html",
				opened(main, R.id.image_change_in_time));
	}

	/**
	 * A category page lists all four items. Back from a detail returns to that list, and back
	 * again returns home. A detail opened from a preview goes straight home on one back, without
	 * finishing the activity.
	 */
	@Test
	public void categoryListAndDetailThenBack() {
		MainActivity main = Flow.login("13800138000", "secret1");
		main.findViewById(R.id.tv_jiazhangbidu).performClick();
		Flow.idle();
		assertEquals("家长必读", text(main, R.id.msg_type));
		ListView all = (ListView) main.findViewById(R.id.college_policy_more);
		assertEquals(4, all.getCount());
		// Position 1 is the second item. Its fields are read back joined by "|", with the time in
		// the local form that Date.toLocaleString gives.
		all.performItemClick(all.getChildAt(1), 1, 1);
		Flow.idle();
		assertEquals("高考前一个月怎么过|作息规律，饮食清淡，少给压力。|中国教育在线|31|"
				+ new Date(Instant.parse("2024-04-03T09:00:00Z").toEpochMilli()).toLocaleString(),
				text(main, R.id.policy_title_msg) + "|" + text(main, R.id.main_text) + "|"
						+ text(main, R.id.from_website) + "|" + text(main, R.id.prise_num2) + "|"
						+ text(main, R.id.update_time));
		back(main);
		assertNotNull(main.findViewById(R.id.college_policy_more));
		back(main);
		ListView preview = (ListView) main.findViewById(R.id.zhaoshengzhengce);
		preview.performItemClick(preview.getChildAt(0), 0, 0);
		Flow.idle();
		assertEquals("平行志愿投档规则", text(main, R.id.policy_title_msg));
		back(main);
		assertNull(main.findViewById(R.id.policy_title_msg));
		assertTrue(main.findViewById(R.id.zhaoshengzhengce).isShown());
		assertFalse(main.isFinishing());
	}

	@Test
	public void turnedWhileAnItemIsOpenItShowsTheHomeAgain() {
		Flow.login("13800138000", "secret1");
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
		Flow.idle();
		home.get().findViewById(R.id.tv_jiazhangbidu).performClick();
		Flow.idle();
		ListView all = (ListView) home.get().findViewById(R.id.college_policy_more);
		all.performItemClick(all.getChildAt(1), 1, 1);
		Flow.idle();
		// recreate rebuilds the activity as a configuration change would; the detail that was open
		// before it is not brought back, and the home previews show.
		home.recreate();
		Flow.idle();
		assertNull(home.get().findViewById(R.id.policy_title_msg));
		assertTrue(home.get().findViewById(R.id.zhaoshengzhengce).isShown());
	}

	/**
	 * Edits the gufen Url row through AVQuery before building a new home screen. Without UrlImage
	 * the banner still opens its link, and once no row has UrlType gufen the banner shows no
	 * drawable.
	 */
	@Test
	public void bannerRowWithoutPictureKeepsItsLinkAndNoRowLeavesItEmpty() {
		Flow.login("13800138000", "secret1");
		final AVObject[] row = new AVObject[1];
		AVQuery<AVObject> query = new AVQuery<AVObject>("Url");
		query.whereEqualTo("UrlType", "gufen");
		query.findInBackground(new FindCallback<AVObject>() {
			public void done(List<AVObject> list, AVException e) {
				row[0] = list.get(0);
			}
		});
		Flow.idle();
		row[0].put("UrlImage", null);
		row[0].saveInBackground();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Flow.idle();
		assertEquals(briveZoActivity.class.getName() + " http://www.example.com/gufen.html",
				opened(main, R.id.image_change_in_time));
		row[0].put("UrlType", "old");
		row[0].saveInBackground();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Flow.idle();
		assertNull(((ImageView) main.findViewById(R.id.image_change_in_time)).getDrawable());
	}

	/**
	 * Item 4 of the province dialog is expected to be 广东, with 北京 as the default; the second
	 * Flow.login must show the choice kept.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // draws as the start command does: the second home screen reads its cached picture back
	public void provinceIsChosenAndKept() {
		MainActivity main = Flow.login("13800138000", "secret1");
		assertEquals("北京", text(main, R.id.user_location));
		main.findViewById(R.id.user_location).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
		assertEquals("广东", text(main, R.id.user_location));
		assertEquals("广东", text(Flow.login("13800138000", "secret1"), R.id.user_location));
	}

	/**
	 * The network is dropped after login but before the home screen is followed, so that screen
	 * starts offline. It must open NetWorkActivity, show not_connect_container, leave the banner
	 * empty and refuse the user centre with a toast. Once the network returns, two seconds are
	 * enough for the container to hide, the news list to get a new adapter and the banner to load.
	 */
	@Test
	public void offlineThenNetworkBack() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_user)).setText("13800138000");
		((EditText) login.findViewById(R.id.login_password)).setText("secret1");
		login.findViewById(R.id.login).performClick();
		Flow.idle();
		ConnectivityManager cm = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so the same connected state can be restored later.
		NetworkInfo online = cm.getActiveNetworkInfo();
		// No active network info is the case that NetWorkUtil.isNetworkConnected reports as not
		// connected.
		shadowOf(cm).setActiveNetworkInfo(null);
		MainActivity main = Flow.follow(login);
		assertEquals(NetWorkActivity.class.getName(), Flow.next(main).getComponent().getClassName());
		assertTrue(main.findViewById(R.id.not_connect_container).isShown());
		ImageView banner = (ImageView) main.findViewById(R.id.image_change_in_time);
		assertNull(banner.getDrawable());
		assertEquals(NetWorkActivity.class.getName() + " null", opened(main, R.id.not_connect_container));
		assertNull(opened(main, R.id.user_center));
		assertEquals("您网络故障，请连接网络", Flow.toast());
		// Time passing while still offline must leave the offline view up.
		tick(2);
		assertTrue(main.findViewById(R.id.not_connect_container).isShown());
		ListView news = (ListView) main.findViewById(R.id.jiazhangbidu);
		// Kept to show that coming back online swaps the adapter, and does so only once.
		ListAdapter before = news.getAdapter();

		shadowOf(cm).setActiveNetworkInfo(online);
		tick(2);
		assertFalse(main.findViewById(R.id.not_connect_container).isShown());
		ListAdapter reloaded = news.getAdapter();
		assertNotSame(before, reloaded);
		assertNotNull(banner.getDrawable());
		assertEquals(briveZoActivity.class.getName() + " http://www.example.com/gufen.html",
				opened(main, R.id.image_change_in_time));
		// Three more seconds online must not reload again, so the adapter stays the same object.
		tick(3);
		assertSame(reloaded, news.getAdapter());
	}

	/**
	 * The first back shows the exit toast and keeps the activity open; a second back shortly after
	 * finishes it.
	 */
	@Test
	public void backTwiceLeaves() throws InterruptedException {
		MainActivity main = Flow.login("13800138000", "secret1");
		back(main);
		assertEquals("再按一次退出程序", Flow.toast());
		assertFalse(main.isFinishing());
		Thread.sleep(200); // the exit window runs on the wall clock, which Robolectric leaves real
		back(main);
		assertTrue(main.isFinishing());
	}

	/**
	 * Right after login no update dialog shows. The update button first reports the current
	 * version as the latest, then offers an upgrade once the appVision row says 1.1.
	 */
	@Test
	public void versionCheckAndUpdate() throws Exception {
		MainActivity main = Flow.login("13800138000", "secret1");
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("登陆成功", Flow.toast());
		main.findViewById(R.id.user_center).performClick();
		Activity center = Flow.follow(main);
		center.findViewById(R.id.update).performClick();
		Flow.idle();
		assertEquals("当前版本是最新版本", Flow.toast());

		final AVObject[] version = new AVObject[1];
		AVQuery.getQuery("appVision").findInBackground(new FindCallback<AVObject>() {
			public void done(List<AVObject> list, AVException e) {
				version[0] = list.get(0);
			}
		});
		Flow.idle();
		// The working file is kept so it can be restored after the failing case.
		AVFile apk = version[0].getAVFile("appFile");
		version[0].put("VisionNum", "1.1");
		// A file named lost and built with null, for a download that fails.
		version[0].put("appFile", new AVFile("lost", null));
		version[0].saveInBackground();
		center.findViewById(R.id.update).performClick();
		Flow.idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Flow.idle();
		// After a failed download, the progress dialog must be closed and no install intent
		// started.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(Flow.next(center));

		version[0].put("appFile", apk);
		version[0].saveInBackground();
		center.findViewById(R.id.update).performClick();
		Flow.idle();
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("版本升级", shadowOf(offer).getTitle());
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Flow.idle();
		// Progress must reach 100 before the dialog closes, and the install intent's file must
		// match the apk under stubs/resources/avoscloud byte for byte.
		assertEquals(100, ((ProgressDialog) ShadowDialog.getLatestDialog()).getProgress());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		Intent install = Flow.next(center);
		assertEquals(Intent.ACTION_VIEW + " application/vnd.android.package-archive",
				install.getAction() + " " + install.getType());
		assertArrayEquals(Files.readAllBytes(new File("stubs/resources/avoscloud/app.apk").toPath()),
				Files.readAllBytes(new File(install.getData().getPath()).toPath()));
	}
}
