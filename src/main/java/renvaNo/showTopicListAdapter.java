/*
 * Renders topic rows showing the title, the writer's name, the reply count and a relative age. The
 * constructor picks one of two modes. With Flag true, rows come from plain topics in list. With
 * Flag false, rows come from AVObjectAndNum pairs in TopicData, and each pair's number also fills
 * the new-response field. getCount, getItem and getView all branch on Flag to choose the backing
 * list.
 */
package renvaNo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import prirarel.AVObjectAndNum;

import com.avos.avoscloud.AVObject;
import com.example.zhiyuanmishu.R;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class showTopicListAdapter extends BaseAdapter{
	Context context;
	TextView topicName,topicWriter,topicResponseNum,topicResponseTime,newResponseNum;
	List<AVObject> list;
	List<AVObjectAndNum> TopicData;
	/**
	 * Defaults to true, so the two-argument constructor selects list; each constructor sets only
	 * its own list and leaves the other null.
	 */
	boolean Flag=true;
	public showTopicListAdapter(Context context,List<AVObject> list){
		this.context=context;
		this.list=list;
	}
	public showTopicListAdapter(Context context,List<AVObjectAndNum> TopicData,boolean Flag){
		this.context=context;
		this.TopicData=TopicData;
		this.Flag=Flag;
	}
	@Override
	public int getCount() {
		int count;
		if(Flag){
			count=list.size();
		}
		else{
			count=TopicData.size();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		AVObject item;
		if(Flag){
			item=list.get(position);
		}
		else{
			item=TopicData.get(position).getAVObject();
		}
		return item;
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the item id.
		return position;
	}
	private Map<Integer,View> rowViews = new HashMap<Integer,View>();
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = rowViews.get(position);
		AVObject avobject;
		if(rowView == null){
			convertView=LayoutInflater.from(context).inflate(R.layout.topic_item, null);
			// initView repoints the shared TextView fields at this row, so they are filled right
			// below, before another row is built.
			initView(convertView);
			if(Flag){
				avobject=list.get(position);
			}
			else{
				avobject=TopicData.get(position).getAVObject();
				// This field is set only in TopicData mode; in list mode it keeps whatever the
				// layout gives it.
				newResponseNum.setText(TopicData.get(position).getNum()+"");
			}
			topicName.setText(avobject.getString("topicTitle"));
			topicWriter.setText(avobject.getAVUser("Writer").getString("honeyName"));
			getResponseTime(avobject);
			topicResponseNum.setText(""+avobject.getInt("ResponseNum"));
			rowViews.put(position, rowView);
		}
		return convertView;

	}
	private void initView(View rootView){
		topicName=(TextView)rootView.findViewById(R.id.topic_name);
		topicWriter=(TextView)rootView.findViewById(R.id.topic_writer);
		topicResponseTime=(TextView)rootView.findViewById(R.id.topic_response_time);
		topicResponseNum=(TextView)rootView.findViewById(R.id.topic_response_num);
		newResponseNum=(TextView)rootView.findViewById(R.id.new_response_num);
	}
	private void getResponseTime(AVObject avobject){
		Date curDate = new Date(System.currentTimeMillis());//获取当前时间
		Date ResponseTime  = avobject.getCreatedAt();
		// Age in milliseconds since the object's creation, split into whole days, remaining hours
		// and remaining minutes. For example, 3,900,000 ms gives 0 days, 1 hour and 5 minutes, and
		// the row shows 1小时前.
		long diff = curDate.getTime() - ResponseTime.getTime();    
		long days = diff / (1000 * 60 * 60 * 24);
		long hours = (diff-days*(1000 * 60 * 60 * 24))/(1000* 60 * 60); 
		long minutes = (diff-days*(1000 * 60 * 60 * 24)-hours*(1000* 60 * 60))/(1000* 60);
		if(days>0){
			topicResponseTime.setText(days+"天前");
		}
		else if(days==0&&hours>0){
			topicResponseTime.setText(hours+"小时前");
		}
		else if(days==0&&hours==0&&minutes>0){
			topicResponseTime.setText(minutes+"分钟前");
		}
		else{
			topicResponseTime.setText("刚刚");
		}
	}
}
