/*
 * Shows one topic and the messages chosen in myNewMsgActivity, reading them from that class's
 * static list rather than from the intent. The topic at index 0 supplies the title and is also
 * kept in the static item. Tapping any row opens TopicContentActivity aimed at that row's object
 * id.
 */
package userCenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import prirarel.LoadingDialog;

import com.avos.avoscloud.AVObject;
import com.example.zhiyuanmishu.R;

import renvaNo.TopicContentActivity;
import renvaNo.TopicContentAdapter;

import java.util.List;

//展示一个帖子及其新消息
public class myNewMsgContentActivity extends Activity implements AdapterView.OnItemClickListener
{

	
	TextView topicContentTopicTitle;
	LinearLayout responseTo1;
	ListView TopicAndResponselist;
	List<AVObject> AVObjects=null;
	ImageButton topicContentBack;
	public static AVObject item;
	LoadingDialog dialog;
	Activity activity;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.topic_content);
		setActionBar();
		// initView must come first, because getmyNewMsgActivityData uses the views and the
		// activity field that it sets.
		initView();
		getmyNewMsgActivityData();
	}
	private void initView() 
	{
		topicContentTopicTitle=(TextView)findViewById(R.id.topic_content_topic_title);
		responseTo1=(LinearLayout)findViewById(R.id.response_to_1);
		TopicAndResponselist=(ListView)findViewById(R.id.response_list);
		topicContentBack=(ImageButton)findViewById(R.id.topic_content_back);
		activity=this;
		TopicAndResponselist.setOnItemClickListener(this);
		
	}
	
	private void setActionBar() {
		getActionBar().setCustomView(R.layout.topic_content_actionbar);
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setDisplayShowHomeEnabled(false);
		getActionBar().setDisplayShowCustomEnabled(true);
	}
	
	/**
	 * 获得来自myNewMsgActivity.class的数据，并且显示在Listview中
	 */
	private void getmyNewMsgActivityData() {
		AVObjects=myNewMsgActivity.ToTopicContentActivityData;
		// Index 0 is the topic, as placed by myNewMsgActivity.toTopicContentActivityData; the
		// adapter gets the whole list, topic included.
		item=AVObjects.get(0);
		topicContentTopicTitle.setText(AVObjects.get(0).getString("topicTitle"));
		Log.d("hhh", AVObjects.size()+"");
		TopicContentAdapter adapter=new TopicContentAdapter(activity, AVObjects);
		TopicAndResponselist.setAdapter(adapter);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
		Intent intentTopicContent=new Intent(myNewMsgContentActivity.this,TopicContentActivity.class);
		Bundle bundle=new Bundle();
		bundle.putBoolean("myFlag", false);
		// position indexes AVObjects directly, so it assumes one adapter row per list entry, and
		// position 0 targets the topic itself. myFlag is false here, while the topic-list screens
		// pass true.
		bundle.putString("myNewMsgTarget", AVObjects.get(position).getObjectId());
		intentTopicContent.putExtras(bundle);
		startActivity(intentTopicContent);
	}
	

}
