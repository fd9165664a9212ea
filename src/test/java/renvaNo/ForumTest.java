/*
 * Tests for the Q&A forum on a tall screen, so that every list row is laid out and getChildAt can
 * reach it. The topics helper opens the list from home through an ActivityController, and the
 * topic helper opens one row's page the same way, so tests can drive the lifecycle and recreate.
 * The find helper reads stored objects back through AVQuery. Between them the tests check the list
 * order and counts, posting a topic and its appearance after a restart, that a guest is refused,
 * reply rows and their quotes, replying to a reply and to the topic, and the cloud fields each
 * reply saves.
 */
package renvaNo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.Flow.text;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;
import com.example.zhiyuanmishu.R;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.List;

import melleLia.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import testutil.Flow;

/** The Q&A forum, opened from the home screen's 考前问答 button. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ForumTest {

	@Before
	public void stopAnimations() {
		// Clears animators left over from an earlier test, so none run into this one.
		ValueAnimator.clearAllAnimations();
	}

	@Test
	public void listShowsTopicsNewestFirstAndOpensOne() {
		// Logged in as u1 (小明); the list must show the three stored topics.
		TopicListActivity list = topics(Flow.login("13800138000", "secret1")).get();
		assertEquals("3", text(list.getWindow().getDecorView(), R.id.topic_total_num));
		ListView rows = (ListView) list.findViewById(R.id.topic_list);
		// Each row holds title, writer and reply count in the order shown, newest first. The time
		// only has to match a count of days.
		String[][] want = { { "北京211分数线多少", "小明", "1" }, { "文科报师范有前途吗", "李华", "2" },
				{ "理科生怎么选专业？", "小明", "3" } };
		for (int i = 0; i < want.length; i++) {
			View row = rows.getChildAt(i);
			assertEquals(want[i][0], text(row, R.id.topic_name));
			assertEquals(want[i][1], text(row, R.id.topic_writer));
			assertTrue(text(row, R.id.topic_response_time).matches("\\d+天前"));
			assertEquals(want[i][2], text(row, R.id.topic_response_num));
		}
		// Clicking the second row opens that topic's page, whose title is checked next.
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		TopicContentActivity topic = Flow.follow(list);
		assertEquals("文科报师范有前途吗", text(topic.getWindow().getDecorView(), R.id.topic_content_topic_title));
	}

	@Test
	public void writerPostsTopicThatListShowsFirst() {
		// The controller is kept so the list's lifecycle can be driven after the post.
		ActivityController<TopicListActivity> list = topics(Flow.login("13800138000", "secret1"));
		list.get().findViewById(R.id.write_topic).performClick();
		WriteTopicActivity write = Flow.follow(list.get());
		((TextView) write.findViewById(R.id.write_topic_title)).setText("分数线什么时候出");
		((TextView) write.findViewById(R.id.write_topic_main)).setText("六月下旬吗？");
		write.findViewById(R.id.write_topic_ok).performClick();
		Flow.idle();
		assertEquals("发帖成功", Flow.toast());
		// A successful post finishes the writing screen.
		assertTrue(write.isFinishing());
		// The saved topic holds the body text, a Writer pointer to u1 and a starting reply count
		// of 0.
		AVObject saved = find("Topic", "topicTitle", "分数线什么时候出").get(0);
		assertEquals("六月下旬吗？", saved.getString("TopicMainContent"));
		assertEquals("u1", saved.getAVObject("Writer").getObjectId());
		assertEquals(0, saved.getInt("ResponseNum"));

		// Taking the list through pause, stop, restart and resume makes it show the new topic: the
		// total becomes 4, and the new topic is first, marked 刚刚 with 0 replies.
		list.pause().stop().restart().start().resume();
		Flow.idle();
		View first = ((ListView) list.get().findViewById(R.id.topic_list)).getChildAt(0);
		assertEquals("4", text(list.get().getWindow().getDecorView(), R.id.topic_total_num));
		assertEquals("分数线什么时候出", text(first, R.id.topic_name));
		assertEquals("刚刚", text(first, R.id.topic_response_time));
		assertEquals("0", text(first, R.id.topic_response_num));
	}

	@Test
	public void guestMayNotWriteTopic() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.anonymous_login_2).performClick();
		Flow.idle();
		// After guest login the login screen has started home, and the list is opened from there.
		TopicListActivity list = topics(Flow.follow(login)).get();
		list.findViewById(R.id.write_topic).performClick();
		Flow.idle();
		assertEquals("你是游客，请先登陆！", Flow.toast());
		// A guest is refused with a toast; no writing screen is started and the topic count stays
		// at 3.
		assertNull(Flow.next(list));
		assertEquals(3, find("Topic", null, null).size());
	}

	@Test
	public void topicShowsRepliesAndTakesReplyToReply() {
		// Logged in as u2 (李华) and opens the third row, topic t1, which has three replies.
		ActivityController<TopicContentActivity> page = topic(Flow.login("lihua@example.com", "secret2"), 2);
		ListView rows = (ListView) page.get().findViewById(R.id.response_list);
		// Child 0 is the topic header with the writer's profile; the replies start at child 1.
		View top = rows.getChildAt(0);
		assertEquals("小明", text(top, R.id.response_item_user_name));
		assertEquals("理科", text(top, R.id.response_item_user_subject_type));
		assertEquals("北京", text(top, R.id.response_item_user_location));
		assertEquals("高三", text(top, R.id.response_item_user_grade));
		assertEquals("高三理科，喜欢编程，计算机和通信选哪个好？", text(top, R.id.response_item_topic_main));
		assertTrue(text(top, R.id.response_item_write_time).matches("\\d+天前"));
		ImageView sex = (ImageView) top.findViewById(R.id.response_item_user_sex);
		// The sex icon is the boy drawable for this writer, and the avatar below is 48 px wide.
		assertEquals(R.drawable.boy, shadowOf(sex.getDrawable()).getCreatedFromResId());
		ImageView avatar = (ImageView) top.findViewById(R.id.response_item_user_img);
		assertEquals(48, avatar.getDrawable().getIntrinsicWidth());
		// Each reply has its floor label and text. A non-empty third entry is the name being
		// replied to, and an empty one means the quote container is hidden.
		String[][] want = { { "1楼", "先看兴趣，再看就业。", "" }, { "2楼", "谢谢，我更喜欢计算机。", "李华" },
				{ "3楼", "那就报计算机科学与技术。", "小明" } };
		for (int i = 0; i < want.length; i++) {
			View row = rows.getChildAt(i + 1);
			assertEquals(want[i][0], text(row, R.id.response_item_response_order));
			assertEquals(want[i][1], text(row, R.id.response_item_topic_main));
			assertEquals(!want[i][2].isEmpty(), row.findViewById(R.id.response_of_msg_container).isShown());
			assertEquals(want[i][2], text(row, R.id.response_of_user_honeyname));
		}
		// Floor 2 quotes the text of floor 1.
		assertEquals("先看兴趣，再看就业。", text(rows.getChildAt(2), R.id.response_of_text_main));

		// Clicking floor 2 opens the reply dialog aimed at that reply's writer, 小明.
		rows.performItemClick(rows.getChildAt(2), 2, 2);
		Flow.idle();
		WriteResponseDialogFragment reply = dialog(page.get());
		assertEquals("回复：小明", reply.WriteResponseContent.getHint().toString());
		// An empty reply is refused, and the total number of stored replies stays at 6.
		reply.WriteResponseOk.performClick();
		Flow.idle();
		assertEquals("您未输入回复内容", Flow.toast());
		assertEquals(6, find("Response", null, null).size());
		// The dialog is dismissed so the same target can be reached through the row's reply
		// button.
		reply.dismiss();
		Flow.idle();

		rows.getChildAt(2).findViewById(R.id.response_msg_bn).performClick();
		Flow.idle();
		reply = dialog(page.get());
		reply.WriteResponseContent.setText("计算机就业面更广。");
		reply.WriteResponseOk.performClick();
		Flow.idle();
		assertEquals("回复成功", Flow.toast());
		AVObject saved = find("Response", "ResponseMainContent", "计算机就业面更广。").get(0);
		assertEquals("r2", saved.getString("ResponseTo"));
		assertEquals("小明", saved.getString("ResponseOfUserName"));
		assertEquals("u1", saved.getString("ResponseOfUserId"));
		assertEquals("t1", saved.getAVObject("TopicOf").getObjectId());
		assertEquals("u2", saved.getAVObject("Responser").getObjectId());
		// A new reply is stored unseen, with IfSee false.
		assertTrue(find("Response", "IfSee", false).contains(saved));
		// Topic t1's reply count goes from 3 to 4, and the new row appears as 4楼 quoting floor 2.
		assertEquals(4, find("Topic", "objectId", "t1").get(0).getInt("ResponseNum"));
		View added = ((ListView) page.get().findViewById(R.id.response_list)).getChildAt(4);
		assertEquals("4楼", text(added, R.id.response_item_response_order));
		assertEquals("计算机就业面更广。", text(added, R.id.response_item_topic_main));
		assertEquals("谢谢，我更喜欢计算机。", text(added, R.id.response_of_text_main));
	}

	@Test
	public void replyToTopicAddressesItsWriter() {
		// Row 0 is the newest topic, t3, which has one reply.
		ActivityController<TopicContentActivity> page = topic(Flow.login("lihua@example.com", "secret2"), 0);
		page.get().findViewById(R.id.response_to_1).performClick();
		Flow.idle();
		page.recreate(); // turned with the dialog open: the rebuilt dialog has nothing to reply to and closes
		Flow.idle();
		assertNull(dialog(page.get()));
		page.get().findViewById(R.id.response_to_1).performClick();
		Flow.idle();
		WriteResponseDialogFragment reply = dialog(page.get());
		reply.WriteResponseContent.setText("去年是六百分左右。");
		reply.WriteResponseOk.performClick();
		Flow.idle();
		AVObject saved = find("Response", "ResponseMainContent", "去年是六百分左右。").get(0);
		// A reply to the topic itself stores ResponseTo as 0 and addresses the topic's writer, u1
		// (小明).
		assertEquals("0", saved.getString("ResponseTo"));
		assertEquals("小明", saved.getString("ResponseOfUserName"));
		assertEquals("u1", saved.getString("ResponseOfUserId"));
		assertEquals("t3", saved.getAVObject("TopicOf").getObjectId());
		// Topic t3's count goes from 1 to 2, and the new row is 2楼 with no quote container.
		assertEquals(2, find("Topic", "objectId", "t3").get(0).getInt("ResponseNum"));
		View added = ((ListView) page.get().findViewById(R.id.response_list)).getChildAt(2);
		assertEquals("2楼", text(added, R.id.response_item_response_order));
		assertFalse(added.findViewById(R.id.response_of_msg_container).isShown());
	}

	/** Opens the topic list from the home screen's 考前问答 button. */
	private static ActivityController<TopicListActivity> topics(Activity home) {
		home.findViewById(R.id.ask_about).performClick();
		Flow.idle();
		// The list is built from the intent that home started rather than followed, so the caller
		// gets its controller. The idle that follows lets the list's query fill it.
		ActivityController<TopicListActivity> list = Robolectric.buildActivity(TopicListActivity.class, Flow.next(home)).setup();
		Flow.idle();
		return list;
	}

	/** Opens the topic of a row of the list; the page's controller follows it across recreate. */
	private static ActivityController<TopicContentActivity> topic(Activity home, int row) {
		ListView rows = (ListView) topics(home).get().findViewById(R.id.topic_list);
		rows.performItemClick(rows.getChildAt(row), row, row);
		// The page is built from the intent that the list activity started, which is reached
		// through the ListView's context.
		ActivityController<TopicContentActivity> page = Robolectric.buildActivity(TopicContentActivity.class,
				Flow.next((Activity) rows.getContext())).setup();
		Flow.idle();
		return page;
	}

	private static WriteResponseDialogFragment dialog(Activity page) {
		// Returns null when no dialog fragment with the tag dialogFragment is attached, as after
		// the recreate case.
		return (WriteResponseDialogFragment) page.getFragmentManager().findFragmentByTag("dialogFragment");
	}

	/**
	 * A null key fetches every object of the class. Unlike stored, this helper does not check the
	 * size, so it may return an empty list.
	 */
	private static List<AVObject> find(String className, String key, Object value) {
		AVQuery<AVObject> query = AVQuery.getQuery(className);
		if (key != null) {
			query.whereEqualTo(key, value);
		}
		final List<AVObject> found = new ArrayList<AVObject>();
		query.findInBackground(new FindCallback<AVObject>() {
			public void done(List<AVObject> objects, AVException e) {
				found.addAll(objects);
			}
		});
		// Idling runs the query's callback, so found is filled before it is returned.
		Flow.idle();
		return found;
	}
}
