/*
 * Lists the topics the user has published, taken from UserCenterActivity.myAllPublish, with their
 * count in the header. The list is rebuilt in onStart, so it is refreshed each time the screen
 * becomes visible. Tapping a row stores that topic in MyApp and opens TopicContentActivity with
 * myFlag true; the back button finishes the screen.
 */
package userCenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import prirarel.LoadingDialog;
import prirarel.MyApp;

import com.avos.avoscloud.AVObject;
import com.example.zhiyuanmishu.R;

import renvaNo.TopicContentActivity;
import renvaNo.showTopicListAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户发布的帖子消息界面
 *
 */
public class myPublishActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener
{
	ImageButton topicListBack;
	ListView topicList;
	public static Map<String,byte[]> UserImageMap=new HashMap<String,byte[]>();
	TextView topicNum;
	LoadingDialog dialog;
	Context context;
	/**
	 * Stays null until the first getTopic call in onStart; while it is null, onItemClick shows a
	 * wait message instead of opening a topic.
	 */
	List<AVObject> AvObjects=null;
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
		// Runs on every start, not only on creation, so the count and rows match myAllPublish's
		// contents each time the screen returns.
		getTopic();
	}
	
	private void initView() 
	{
		topicNum=(TextView)findViewById(R.id.topic_total_num);
		topicList=(ListView)findViewById(R.id.topic_list);
		topicListBack=(ImageButton)findViewById(R.id.topic_list_back);
		context=this;
		topicList.setOnItemClickListener(this);
		topicListBack.setOnClickListener(this);
	}

	private void setActionBar()
	{
		getActionBar().setCustomView(R.layout.topic_list_actionbar);
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setDisplayShowHomeEnabled(false);
		getActionBar().setDisplayShowCustomEnabled(true);
	}
	
	private void getTopic()
	{
		topicNum.setText(UserCenterActivity.myAllPublish.size()+"");
		AvObjects=UserCenterActivity.myAllPublish;
		// The adapter gets the same list as AvObjects, so a row position indexes AvObjects in
		// onItemClick.
		showTopicListAdapter adapter=new showTopicListAdapter(context, UserCenterActivity.myAllPublish);
		topicList.setAdapter(adapter);
	}
	@Override
	public void onClick(View v)                                 
	{
		switch (v.getId())
		{

		case R.id.topic_list_back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) 
	{
		Intent intentTopicContent=new Intent(myPublishActivity.this,TopicContentActivity.class);
		Bundle bundle=new Bundle();
		bundle.putBoolean("myFlag", true);
		intentTopicContent.putExtras(bundle);
		if(AvObjects!=null)
		{
			//GloBal 作为存储storeitem变量的环境变量
			MyApp global=(MyApp)getApplicationContext();
			// The topic is stored in MyApp before TopicContentActivity starts, because the intent
			// itself carries only myFlag.
			global.setAvobject(AvObjects.get(position));
			startActivity(intentTopicContent);
		}
		else
			Toast.makeText(getApplicationContext(), "数据正在传输，稍等", Toast.LENGTH_LONG).show();
	}

	
}
