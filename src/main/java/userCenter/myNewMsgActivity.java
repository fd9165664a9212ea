/*
 * Lists the topics that a set of the user's messages belong to, with a count of messages per
 * topic, and opens one topic on tap. The Flag extra picks the source list from UserCenterActivity:
 * new messages when true, all responses when false. getmyNewMsg groups the messages by their
 * TopicOf object in TopicMap and turns the map into rows. On a tap, the chosen topic and its
 * messages are stored in a static list and in MyApp before the next screen starts, and in
 * new-message mode those messages are also marked as seen.
 */
package userCenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import prirarel.AVObjectAndNum;
import prirarel.MyApp;

import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.LogUtil;
import com.example.zhiyuanmishu.R;

import renvaNo.TopicContentActivity;
import renvaNo.showTopicListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 展示最新帖子消息的信息界面
 *
 */
public class myNewMsgActivity extends Activity implements AdapterView.OnItemClickListener,View.OnClickListener
{
	List<AVObject> myAvobjects;
	List<AVObjectAndNum> data=new ArrayList<AVObjectAndNum>();
	Map<AVObject,Integer> TopicMap=new HashMap<AVObject,Integer>();
	ListView Topiclist;
	TextView myNewTopicNum;
	ImageButton TopicListBack,writeTopic;
	boolean Flag;
	/**
	 * Holds the topic at index 0 followed by its messages; it is set before
	 * myNewMsgContentActivity starts, and that screen reads it in onCreate.
	 */
	public static List<AVObject> ToTopicContentActivityData;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.topic_list);
		// Must run before initView, since getmyNewMsg reads myAvobjects.
		setAVObjects();
		setActionBar();
		initView();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		//传递intent 给 两个界面，只是目标界面不同
		Intent intentmyNewMsgContent=new Intent(myNewMsgActivity.this,myNewMsgContentActivity.class);
		Intent intentTopictList=new Intent(myNewMsgActivity.this,TopicContentActivity.class);
		//获得tocontent所需要的信息
		ToTopicContentActivityData=toTopicContentActivityData(position);
		//使用global存储storeitem
		MyApp myApp = (MyApp) getApplicationContext();
		myApp.setAvobject(ToTopicContentActivityData.get(0));
		if(Flag)//最新消息界面
		{
			setNotSee(ToTopicContentActivityData);//把这些消息标记为已看过
			startActivity(intentmyNewMsgContent);
		}
		else//帖子跟随界面
		{
			Bundle data=new Bundle();
			data.putBoolean("myFlag", true);
			intentTopictList.putExtras(data);
			startActivity(intentTopictList);
		}
	}
	private void initView()
	{
		myNewTopicNum=(TextView)findViewById(R.id.topic_total_num);
		Topiclist=(ListView)findViewById(R.id.topic_list);
		TopicListBack=(ImageButton)findViewById(R.id.topic_list_back);
		writeTopic=(ImageButton)findViewById(R.id.write_topic);
		// getmyNewMsg returns the data field itself, so the adapter rows and the positions used in
		// onItemClick index the same list.
		List<AVObjectAndNum> data=getmyNewMsg();
		showTopicListAdapter adapter=new showTopicListAdapter(myNewMsgActivity.this, data,false);
		writeTopic.setVisibility(View.GONE);
		myNewTopicNum.setText(data.size()+"");
		Topiclist.setAdapter(adapter);
		Topiclist.setOnItemClickListener(this);
		TopicListBack.setOnClickListener(this);
	
	}
	/**
	 * 得到帖子以及每个帖子的回复消息数
	 */
	private List<AVObjectAndNum> getmyNewMsg()
	{
		// At least one message is required, since get(0) is read before the loop. Example:
		// messages on topics A, B, A give A=2 and B=1, which makes two rows.
		TopicMap.put(myAvobjects.get(0).getAVObject("TopicOf"),1);//第一条消息直接添加
		for(int i=1;i<myAvobjects.size();i++)
		{
			AVObject item=myAvobjects.get(i).getAVObject("TopicOf");
			if(TopicMap.containsKey(item))
			{
				// The remove and put pair replaces the old count with one more; grouping relies on
				// AVObject equality for the map keys.
				int n=TopicMap.get(item)+1;
				TopicMap.remove(item);
				TopicMap.put(item, n);
			}else
			{
				TopicMap.put(item,1);
			}
		}
		LogUtil.log.d("add", TopicMap.size()+"");
		// Rows follow HashMap iteration order, not the order of the messages.
		Iterator<Entry<AVObject, Integer>> ite=TopicMap.entrySet().iterator();
		while(ite.hasNext())
		{
			Entry<AVObject, Integer> entry=ite.next();
			LogUtil.log.d("aoe", entry.getKey()+"   "+entry.getValue());
			data.add(new AVObjectAndNum(entry.getKey(),entry.getValue()));
		}
		return data;
	}
	
	//获得所选帖子及其所有消息
	private List<AVObject> toTopicContentActivityData(int position)
	{
		List<AVObject> DataToTopicContentActivity=new ArrayList<AVObject>();
		// Every message whose TopicOf equals this topic follows it, in the order of myAvobjects.
		DataToTopicContentActivity.add(0,data.get(position).getAVObject());//放置到第一个位置，等会对照ListView的第一个Item来获得标题
		for(int i=0;i<myAvobjects.size();i++)//寻找对应的消息
		{
			if(myAvobjects.get(i).getAVObject("TopicOf").equals(data.get(position).getAVObject()))
			{
				DataToTopicContentActivity.add(myAvobjects.get(i));
			}
		}
		return DataToTopicContentActivity;
	}
	private void setNotSee(List<AVObject> ToTopicContentActivityData)
	{
		// Starts at 1 to skip the topic at index 0; each save runs in the background with no
		// callback, so failures are not reported.
		for(int i=1;i<ToTopicContentActivityData.size();i++)
		{
			ToTopicContentActivityData.get(i).put("IfSee", true);
			//异步更新消息
			ToTopicContentActivityData.get(i).saveInBackground();
		}
	}
	
	private void setActionBar()
	{
		getActionBar().setCustomView(R.layout.topic_list_actionbar);
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setDisplayShowHomeEnabled(false);
		getActionBar().setDisplayShowCustomEnabled(true);
	}
	
	private void setAVObjects()
	{
		Flag=getIntent().getExtras().getBoolean("Flag");
		if(Flag)
		{
			myAvobjects=UserCenterActivity.myNewMessage;
		}
		else
		{
			myAvobjects=UserCenterActivity.myAllResponse;
		}
	}

	@Override
	public void onClick(View v)
	{
		// The back button is the only view registered with this listener, so any click closes the
		// screen.
		finish();
	}
}
