/*
 * Lists all Topic objects, newest first, with the total count shown above the list. The query runs
 * in onStart, so it repeats every time the screen comes back into view, for example on return from
 * WriteTopicActivity; its results feed a showTopicListAdapter wrapped in a
 * SwingBottomInAnimationAdapter. Tapping a topic stores it in MyApp and opens TopicContentActivity
 * with myFlag true, and that activity reads the topic back from MyApp.
 */
package renvaNo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import prirarel.LoadingDialog;
import prirarel.MyApp;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FindCallback;
import com.example.zhiyuanmishu.R;
import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;

import java.util.List;

public class TopicListActivity extends Activity implements
		AdapterView.OnItemClickListener, View.OnClickListener
{
	ListView topicList;
	LoadingDialog dialog;
	ImageButton writeTopic;
	TextView topicNum;
	/**
	 * Null until the first query succeeds; onItemClick shows a wait message instead of opening a
	 * topic while it is null.
	 */
	List<AVObject> AvObjects = null;
	ImageButton topicListBack;
	Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.topic_list);
		setActionBar();
		initView();

	}

	@Override
	protected void onStart()
	{
		super.onStart();
		getTopic();

	}

	private void initView()
	{
		topicNum = (TextView) findViewById(R.id.topic_total_num);
		topicList = (ListView) findViewById(R.id.topic_list);
		writeTopic = (ImageButton) findViewById(R.id.write_topic);
		topicListBack = (ImageButton) findViewById(R.id.topic_list_back);
		context = this;
		topicList.setOnItemClickListener(this);
		writeTopic.setOnClickListener(this);
		topicListBack.setOnClickListener(this);
	}

	private void getTopic()
	{
		AVQuery<AVObject> query = new AVQuery<AVObject>("Topic");
		dialog = new LoadingDialog(this, "正在载入数据");
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		query.setCachePolicy(AVQuery.CachePolicy.NETWORK_ELSE_CACHE);
		query.orderByDescending("createdAt");
		// Writer.UserImage is included so TopicContentAdapter can read the topic's writer and
		// avatar file straight from the stored object.
		query.include("Writer.UserImage");
		query.findInBackground(new FindCallback<AVObject>()
		{

			@Override
			public void done(List<AVObject> avObjects, AVException e)
			{
				if (e == null)
				{
					dialog.dismiss();
					Log.d("成功", "查询到" + avObjects.size() + " 条符合条件的数据");
					AvObjects = avObjects;
					topicNum.setText("" + avObjects.size());
					showTopicListAdapter adapter = new showTopicListAdapter(
							context, avObjects);
					SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(
							adapter);
					// The animation adapter is given the list view it animates before it is set on
					// that list.
					swingBottomInAnimationAdapter.setAbsListView(topicList);
					topicList.setAdapter(swingBottomInAnimationAdapter);
				}
				else
				{
					dialog.dismiss();
					// A failed query leaves AvObjects and the current adapter unchanged, so a list
					// from an earlier successful load stays on screen and stays clickable.
					Toast.makeText(context, getResources().getString(R.string.net_problem), Toast.LENGTH_LONG).show();
					Log.d("失败", "查询错误: " + e.getMessage());
				}
			}

		});
	}

	private void setActionBar()
	{

		this.getActionBar().setCustomView(R.layout.topic_list_actionbar);
		this.getActionBar().setDisplayShowTitleEnabled(false);
		this.getActionBar().setDisplayShowHomeEnabled(false);
		this.getActionBar().setDisplayShowCustomEnabled(true);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		Intent intentTopicContent = new Intent(this, TopicContentActivity.class);
		Bundle data = new Bundle();
		data.putBoolean("myFlag", true);
		intentTopicContent.putExtras(data);
		if (AvObjects != null)
		{
			MyApp myApp = (MyApp) getApplicationContext();
			// The chosen topic travels through MyApp rather than the intent; TopicContentActivity
			// picks it up with getAvobject in its initView.
			myApp.setAvobject(AvObjects.get(position));
			startActivity(intentTopicContent);
		}
		else
		{
			Toast.makeText(getApplicationContext(), "数据正在传输，稍等", Toast.LENGTH_LONG)
					.show();
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.write_topic:
			// getCurrentUser must be non-null here; anonymous users get a toast asking them to log
			// in instead of the writing screen.
			if (!AVUser.getCurrentUser().isAnonymous())
			{
				Intent intentWriteTopic = new Intent(this,
						WriteTopicActivity.class);
				startActivity(intentWriteTopic);
			}
			else
			{
				Toast.makeText(getApplicationContext(), "你是游客，请先登陆！", Toast.LENGTH_LONG)
						.show();
			}
			break;
		case R.id.topic_list_back:
			this.finish();
			break;
		}
	}
}
