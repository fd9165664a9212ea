/*
 * Tests the user center screens from end to end under Robolectric. Most tests log in through Flow
 * from the launcher screen, open the user center from the home screen, and check labels, toasts
 * and started intents. Expected names, counts and ids such as t1, t2 and u1 follow the data that
 * the cloud SDK classes load from their seed. The reply test depends on a reply posted by one user
 * raising the other user's new-message count from 3 to 4. Flow.idle runs posted callbacks between
 * steps, and Flow.follow starts whatever screen a click queued.
 */
package userCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FindCallback;
import com.example.zhiyuanmishu.ACache;
import com.example.zhiyuanmishu.R;

import java.util.List;

import melleLia.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import renvaNo.TopicContentActivity;
import testutil.Flow;

@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {

	/**
	 * The generic result is cast to UserCenterActivity on return, so a click that starts any other
	 * screen fails here with ClassCastException.
	 */
	private static UserCenterActivity center(Activity main) {
		main.findViewById(R.id.user_center).performClick();
		return Flow.follow(main);
	}

	/**
	 * Joins the texts in argument order with single spaces; for example, a name, three counts and
	 * the exit label give "小明 3 4 2 退出". Every id must name a TextView under root.
	 */
	private static String text(View root, int... ids) {
		String text = "";
		for (int id : ids) {
			text += (text.isEmpty() ? "" : " ") + ((TextView) root.findViewById(id)).getText();
		}
		return text;
	}

	private static String text(Activity activity, int... ids) {
		return text(activity.getWindow().getDecorView(), ids);
	}

	/** Clicks the row of a topic in a list of topics and opens the screen it starts. */
	private static <T extends Activity> T open(Activity activity, String topicId) {
		// Every row whose object id matches is clicked. When no row matches, nothing starts and
		// Flow.follow fails with "started no activity".
		ListView list = (ListView) activity.findViewById(R.id.topic_list);
		for (int i = 0; i < list.getCount(); i++) {
			if (((AVObject) list.getItemAtPosition(i)).getObjectId().equals(topicId)) {
				shadowOf(list).performItemClick(i);
			}
		}
		// Runs the callbacks posted by the click before looking for the started screen.
		Flow.idle();
		return Flow.follow(activity);
	}

	@Test
	public void centerCountsNewMessagesByTopicAndMarksOpenedOnesSeen() {
		Activity main = Flow.login("13800138000", "secret1");
		UserCenterActivity center = center(main);
		// When logged in, this user has 3 new messages, 4 replies and 2 topics, and the exit
		// button reads 退出. A guest sees 登陆 instead.
		assertEquals("小明 3 4 2 退出", text(center, R.id.user_center_username, R.id.my_new_msg_num,
				R.id.my_response_num, R.id.my_publish_num, R.id.exit));
		// Whatever dialog the screen showed last must be closed once the center has loaded.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		ImageView image = (ImageView) center.findViewById(R.id.user_center_image);
		assertEquals(48, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
		// The avatar is cached under the user's objectId; the cache-clearing test relies on this
		// key.
		assertNotNull(ACache.get(center).getAsBitmap("u1"));

		center.findViewById(R.id.mes_center).performClick();
		Activity messages = Flow.follow(center);
		ListView list = (ListView) messages.findViewById(R.id.topic_list);
		String counts = "";
		// Fresh row views come from the adapter rather than the ListView's children, so rows that
		// are not laid out are counted too.
		for (int i = 0; i < list.getCount(); i++) {
			counts += ((AVObject) list.getItemAtPosition(i)).getObjectId() + "="
					+ text(list.getAdapter().getView(i, null, list), R.id.new_response_num) + " ";
		}
		// The trailing space stops "t1=2 " from also matching a count such as 20. The pairs string
		// is the failure message, and 2 + 1 equals the center's count of 3.
		assertTrue(counts, counts.contains("t1=2 ") && counts.contains("t2=1 "));
		assertEquals("2", text(messages, R.id.topic_total_num));
		Activity content = open(messages, "t1");
		assertEquals("理科生怎么选专业？", text(content, R.id.topic_content_topic_title));
		ListView messageList = (ListView) content.findViewById(R.id.response_list);
		assertEquals(3, messageList.getCount());
		shadowOf(messageList).performItemClick(2);
		TopicContentActivity topic = Flow.follow(content);
		// Clicking reply row 2 must leave the topic list selected at 3, one past the clicked
		// position.
		assertEquals(3, ((ListView) topic.findViewById(R.id.response_list)).getSelectedItemPosition());

		// Opening t1 marked its 2 new messages as seen, so a fresh center shows 3 - 2 = 1.
		assertEquals("1", text(center(main), R.id.my_new_msg_num));
	}

	@Test
	public void repliesToMeAndMyTopicsOpenTheirTopicAndAForumReplyIsANewMessage() {
		UserCenterActivity center = center(Flow.login("lihua@example.com", "secret2"));
		center.findViewById(R.id.mes_center).performClick();
		// With nothing new, the item only shows a toast; a null next intent proves that no screen
		// started.
		assertEquals("您暂无新消息", Flow.toast());
		assertNull(Flow.next(center));

		center.findViewById(R.id.my_publish).performClick();
		Activity topics = Flow.follow(center);
		assertEquals("1", text(topics, R.id.topic_total_num));
		// The list total of 1 is this user's one topic, t2.
		assertEquals("文科报师范有前途吗", text(open(topics, "t2"), R.id.topic_content_topic_title));

		center.findViewById(R.id.my_response).performClick();
		Activity replies = Flow.follow(center);
		assertEquals("2", text(replies, R.id.topic_total_num));
		Activity topic = open(replies, "t1");
		assertEquals("理科生怎么选专业？", text(topic, R.id.topic_content_topic_title));
		topic.findViewById(R.id.response_to_1).performClick();
		// The dialog fragment is added through a posted transaction, so it can only be found by
		// its tag after idle.
		Flow.idle();
		View reply = ((DialogFragment) topic.getFragmentManager().findFragmentByTag("dialogFragment")).getView();
		((EditText) reply.findViewById(R.id.write_response_content)).setText("计算机好就业");
		reply.findViewById(R.id.write_response_ok).performClick();
		Flow.idle();

		// Logging in as the first user again shows the seeded 3 plus the reply posted just above.
		assertEquals("4", text(center(Flow.login("13800138000", "secret1")), R.id.my_new_msg_num));
	}

	@Test
	public void profileIsFilledInAndChangesAreSaved() {
		UserCenterActivity center = center(Flow.login("13800138000", "secret1"));
		center.findViewById(R.id.my_msg).performClick();
		Activity profile = Flow.follow(center);
		assertEquals("小明 18 男生 理科 高三 北京", text(profile, R.id.honey_name, R.id.user_age, R.id.user_sex,
				R.id.user_subject_type, R.id.user_grade, R.id.user_provence));
		((EditText) profile.findViewById(R.id.honey_name)).setText("明明");
		profile.findViewById(R.id.change_img).performClick();
		shadowOf(profile).receiveResult(Flow.next(profile), Activity.RESULT_CANCELED, null); // backs out of the picker
		// After the cancelled result, a second click queues a new picker intent for the real
		// selection.
		profile.findViewById(R.id.change_img).performClick();
		Intent pick = Flow.next(profile);
		Activity images = Flow.open(pick);
		images.findViewById(R.id.select_user_image_2).performClick();
		// The picker is started directly and its result code and intent are passed back by hand to
		// the profile.
		shadowOf(profile).receiveResult(pick, shadowOf(images).getResultCode(), shadowOf(images).getResultIntent());
		profile.findViewById(R.id.upload_user_msg).performClick();
		// Runs one main looper task at a time, stopping as soon as the profile finishes; the cap
		// of 50 ends the loop if it never does.
		for (int task = 0; task < 50 && !profile.isFinishing(); task++) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		assertEquals("资料修改成功", Flow.toast()); // it closed once the profile, not just the avatar, was saved

		AVQuery<AVUser> query = AVUser.getQuery();
		query.whereEqualTo("objectId", "u1");
		final AVUser[] saved = new AVUser[1];
		// The callback runs on the main looper, so saved[0] is only set after Flow.idle below.
		query.findInBackground(new FindCallback<AVUser>() {
			public void done(List<AVUser> users, AVException e) {
				saved[0] = users.get(0);
			}
		});
		Flow.idle();
		assertEquals("明明", saved[0].getString("honeyName"));
		// The picked image was saved as a new file, so the avatar no longer has the seeded file
		// id.
		assertNotEquals("f_user1", saved[0].getAVFile("UserImage").getObjectId());
	}

	@Test
	public void guestSeesLoginAndIsRefused() {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.anonymous_login_2).performClick();
		Flow.idle();
		// The guest button logs in without an account and starts the home screen, which leads to
		// the center.
		UserCenterActivity center = center(Flow.follow(login));
		assertTrue(text(center, R.id.user_center_username).startsWith("游客"));
		assertEquals("0 0 0 登陆", text(center, R.id.my_new_msg_num, R.id.my_response_num, R.id.my_publish_num, R.id.exit));
		// items and refusals are paired by index: each click must show its toast and start
		// nothing.
		int[] items = { R.id.mes_center, R.id.my_response, R.id.my_publish, R.id.my_msg };
		String[] refusals = { "您暂无新消息", "您无回复信息", "您未发表主题", "您是游客身份，请先登陆" };
		for (int i = 0; i < items.length; i++) {
			center.findViewById(items[i]).performClick();
			assertEquals(refusals[i], Flow.toast());
			assertNull(Flow.next(center));
		}
	}

	@Test
	public void anAvatarThatFailsToLoadLeavesTheDefaultAndItemsWithoutTheirListsAnswerEmpty() {
		Activity main = Flow.login("13800138000", "secret1");
		// Saving stores this file without any bytes, so the center's later download of it answers
		// with an error instead of a bitmap.
		AVUser.getCurrentUser().put("UserImage", new AVFile("lost", null));
		AVUser.getCurrentUser().saveInBackground();
		// The cache is cleared so the avatar must be downloaded rather than read from the cache.
		ACache.get(main).clear();
		UserCenterActivity center = center(main);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(UserCenterActivity.UserImagebitmap);
		UserCenterActivity.myNewMessage = UserCenterActivity.myAllPublish = UserCenterActivity.myAllResponse = null; // as when the queries fail
		int[] items = { R.id.mes_center, R.id.my_response, R.id.my_publish };
		String[] empty = { "您暂无新消息", "您无回复信息", "您未发表主题" };
		for (int i = 0; i < items.length; i++) {
			center.findViewById(items[i]).performClick();
			assertEquals(empty[i], Flow.toast());
			assertNull(Flow.next(center));
		}
		center.findViewById(R.id.my_msg).performClick();
		// Uploading an unchanged profile still reports success.
		Flow.follow(center).findViewById(R.id.upload_user_msg).performClick();
		Flow.idle();
		assertEquals("资料修改成功", Flow.toast());
	}

	@Test
	public void clearCacheUpdateAboutAndExitOnlineOnly() {
		Activity main = Flow.login("13800138000", "secret1");
		UserCenterActivity center = center(main);
		center.findViewById(R.id.clear_cache).performClick();
		assertEquals("缓存清除成功", Flow.toast());
		assertNull(ACache.get(center).getAsBitmap("u1"));
		AVQuery<AVUser> avatar = AVUser.getQuery();
		avatar.whereEqualTo("objectId", "u1");
		avatar.include("UserImage");
		// This query must be built with the same class, condition and include as the center's own
		// avatar query, or it would look up a different cache entry.
		assertFalse(avatar.hasCachedResult());
		// Opening the center again downloads the avatar and caches it under u1 again.
		assertNotNull(ACache.get(center(main)).getAsBitmap("u1"));

		center.findViewById(R.id.update).performClick();
		Flow.idle();
		assertEquals("当前版本是最新版本", Flow.toast());
		center.findViewById(R.id.user_center_about).performClick();
		assertEquals("高考志愿通 版本 1.0", text(Flow.follow(center), R.id.soft_about_name, R.id.soft_about_version));

		ConnectivityManager cm = (ConnectivityManager) center.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// With no active network, exit starts the network screen and keeps the user logged in; the
		// null check below shows that exactly one screen started.
		shadowOf(cm).setActiveNetworkInfo(null);
		center.findViewById(R.id.exit).performClick();
		assertEquals("initStart.NetWorkActivity", Flow.next(center).getComponent().getClassName());
		assertNull(Flow.next(center));
		assertNotNull(AVUser.getCurrentUser());
		shadowOf(cm).setActiveNetworkInfo(online);
		// With the network back, exit logs out, starts the login screen and finishes the center.
		center.findViewById(R.id.exit).performClick();
		assertEquals(LoginActivity.class.getName(), Flow.next(center).getComponent().getClassName());
		assertNull(AVUser.getCurrentUser());
		assertTrue(center.isFinishing());
	}
}
