/*
 * Turns a list of TopUniversity items into ranking rows, each inflated from top_college_item and
 * showing a rank, a college name and a level. getCount, getItem and getItemId all index the same
 * list, so an item's id is simply its position.
 */
package zensaFen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.zhiyuanmishu.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TopCollegeAdapter extends BaseAdapter{

	TextView topCollegeRanking;
	TextView topCollegeName;
	TextView topCollegeLevel;
	private Map<Integer, View> rowViews = new HashMap<Integer, View>();
	Context context;
	List<TopUniversity> TopUniversityList;
	
	public TopCollegeAdapter(Context context,List<TopUniversity> TopUniversityList){
		this.context=context;
		this.TopUniversityList=TopUniversityList;
	}
	@Override
	public int getCount() {
		return TopUniversityList.size();
	}

	@Override
	public Object getItem(int index) {
		return TopUniversityList.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated and filled only when rowViews holds no view for this position; the
		// filled row is handed back through convertView.
		View rowView=rowViews.get(position);
		if (rowView == null) {
			 
			convertView=LayoutInflater.from(context).inflate(R.layout.top_college_item,null); 
			topCollegeRanking=(TextView)convertView.findViewById(R.id.top_college_ranking);
			topCollegeName=(TextView)convertView.findViewById(R.id.top_college_name);
			topCollegeLevel=(TextView)convertView.findViewById(R.id.top_college_level);
			
			topCollegeName.setText(TopUniversityList.get(position).getCollegeName());
			topCollegeLevel.setText(TopUniversityList.get(position).getCollegeLevel());
			// The rank comes from the position, not the item, so position 0 shows "1" and the
			// list's order sets the ranking.
			topCollegeRanking.setText((position+1)+"");
			
			rowViews.put(position, rowView); // 装入HashMap
		}
		return convertView;
		
	}

}
