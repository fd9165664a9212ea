/*
 * Shows one topic and its responses. The topic object comes from MyApp, where TopicListActivity
 * stores it before starting this activity, and the myFlag extra says whether to scroll to a given
 * response. onCreate sets the action bar and binds views, then queries the Response objects that
 * point to the topic, oldest first, with each responder's UserImage included; the result, with the
 * topic put in front, backs a TopicContentAdapter. Tapping a row or the response_to_1 view opens a
 * WriteResponseDialogFragment for that position on the same list.
 */
package renvaNo;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import prirarel.LoadingDialog;
import prirarel.MyApp;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;
import com.example.zhiyuanmishu.R;

import java.util.List;

public class TopicContentActivity extends Activity implements
		AdapterView.OnItemClickListener, View.OnClickListener

{
	TextView topicContentTopicTitle;
	ListView TopicAndResponselist;
	LoadingDialog dialog;
	LinearLayout responseTo1;
	/**
	 * Null until the query succeeds; onItemClick opens no dialog while it is null.
	 */
	List<AVObject> AVObjects = null;
	AVObject item;
	ImageButton topicContentBack;
	Activity activity;

	/**
	 * True for a plain open; false means the intent also carries myNewMsgTarget, an object id to
	 * scroll to once the list has loaded.
	 */
	boolean Flag = true;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.topic_content);
		setActionBar();
		initView();
		// initView must run first: getTopicContentList reads item and the views that initView
		// binds.
		getTopicContentList();
	}

	private void initView()
	{
		topicContentTopicTitle = (TextView) findViewById(R.id.topic_content_topic_title);
		responseTo1 = (LinearLayout) findViewById(R.id.response_to_1);
		TopicAndResponselist = (ListView) findViewById(R.id.response_list);
		topicContentBack = (ImageButton) findViewById(R.id.topic_content_back);
		activity = this;
		TopicAndResponselist.setOnItemClickListener(this);
		responseTo1.setOnClickListener(this);
		// getExtras must be non-null, so every caller has to put myFlag in the intent's extras, as
		// TopicListActivity does.
		Flag = getIntent().getExtras().getBoolean("myFlag");
		MyApp myApp = (MyApp) getApplicationContext();
		item = myApp.getAvobject();
		topicContentBack.setOnClickListener(this);
	}

	private void setActionBar()
	{

		this.getActionBar().setCustomView(R.layout.topic_content_actionbar);
		this.getActionBar().setDisplayShowTitleEnabled(false);
		this.getActionBar().setDisplayShowHomeEnabled(false);
		this.getActionBar().setDisplayShowCustomEnabled(true);
	}

	private void getTopicContentList()
	{
		topicContentTopicTitle.setText(item.getString("topicTitle"));
		AVQuery<AVObject> query = AVQuery.getQuery("Response");
		// NETWORK_ELSE_CACHE asks the server first and falls back to the local cache when the
		// network request fails.
		query.setCachePolicy(AVQuery.CachePolicy.NETWORK_ELSE_CACHE);
		query.whereEqualTo("TopicOf", item);
		query.orderByAscending("createdAt");
		// Including Responser.UserImage brings each responder and their image file back with the
		// responses, so the adapter can read them from each row's object.
		query.include("Responser.UserImage");
		dialog = new LoadingDialog(this, "正在载入数据");
		// The loading dialog stays up until the query answers, with or without the responses;
		// touching outside it does not close it.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		query.findInBackground(new FindCallback<AVObject>()
		{
			public void done(List<AVObject> avObjects, AVException e)
			{
				if (e == null)
				{
					dialog.dismiss();
					// The topic itself is shown as the first row
					avObjects.add(0, item);
					AVObjects = avObjects;
					TopicContentAdapter adapter = new TopicContentAdapter(
							activity, AVObjects);
					TopicAndResponselist.setAdapter(adapter);
					if (!Flag)
					{
						String myNewMsgTarget = getIntent().getExtras()
								.getString("myNewMsgTarget");
						// The loop does not stop at a match, so with several matches the last one
						// wins; index 0 is the topic, so a response at index i is the one the
						// adapter labels as floor i.
						for (int i = 0; i < AVObjects.size(); i++)
						{
							if (AVObjects.get(i).getObjectId()
									.equals(myNewMsgTarget))
							{
								TopicAndResponselist.smoothScrollToPosition(i);
								// smoothScrollToPosition starts an animated scroll and
								// setSelection then jumps straight to the row.
								TopicAndResponselist.setSelection(i);
							}
						}
					}
					Log.d("成功", "查询到" + avObjects.size() + " 条符合条件的数据");
				}
				else
				{
					dialog.dismiss();
					Log.d("失败", "查询错误: " + e.getMessage());
				}
			}
		});

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{

		if (AVObjects != null)
		{

			WriteResponseDialogFragment dialogFragment = new WriteResponseDialogFragment(
					position, AVObjects);
			dialogFragment.show(getFragmentManager(), "dialogFragment");
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		// Position 0 opens the response dialog on the topic row itself.
		case R.id.response_to_1:
			WriteResponseDialogFragment dialogFragment = new WriteResponseDialogFragment(
					0, AVObjects);
			dialogFragment.show(activity.getFragmentManager(), "dialogFragment");
			break;
		case R.id.topic_content_back:
			this.finish();
			break;
		}
	}

}
