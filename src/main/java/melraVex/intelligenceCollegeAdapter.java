/*
 * Turns the school_list JSON array into list rows, one per college. Each row shows name, rank,
 * level and probability, four labels driven by "1" flags, a logo loaded through Volley's
 * ImageLoader, and a nested ListView of yearly scores built with SimpleAdapter. getView inflates a
 * new row on every call and does not use convertView. Row inflation and the request queue both
 * rely on melraVexActivity's static context.
 */
package melraVex;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import prirarel.BitmapCache;
import prirarel.MyApp;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.example.zhiyuanmishu.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class intelligenceCollegeAdapter extends BaseAdapter {
	/**
	 * Holds the last value getItem returned; when a lookup throws, the previous item is returned
	 * again.
	 */
	Object Item;
	private RequestQueue queue;
	private ImageLoader imageLoader;
	private Map<Integer, View> rowViews = new HashMap<Integer, View>(); 
	JSONArray CollegeList;
	ListView scoreList;
	TextView collegeName, collegeRanking, collegeLevel, percentage,is211,is985,isBenkeyipi,isBenkeerpi;
	NetworkImageView img;

	public intelligenceCollegeAdapter(JSONArray CollegeList) {
		// Only the reference is stored, so getCount and getView read this same array.
		this.CollegeList = CollegeList;
		// The queue and the row inflation both come from melraVexActivity's static context; the
		// queue is the app's one, so each search adds no threads.
		queue = ((MyApp) melraVexActivity.context.getApplicationContext()).getRequestQueue();
		// Each adapter gets its own ImageLoader and BitmapCache on top of the shared queue.
		imageLoader = new ImageLoader(queue, new BitmapCache());
	}

	@Override
	public int getCount() {
		// One row per college; an empty array gives an empty list.
		return CollegeList.length();
	}

	@Override
	public Object getItem(int position) {
		try {
			Item = CollegeList.get(position);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return Item;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh view is inflated on every call, so each row begins from the layout's defaults;
		// the flag labels are therefore only ever switched to VISIBLE and never reset.
		View view = LayoutInflater.from(melraVexActivity.context)
				.inflate(R.layout.intelligence_college_item, null);
		View rowView = rowViews.get(position);
		collegeName = (TextView) view.findViewById(R.id.i_college_name);
		collegeRanking = (TextView) view.findViewById(R.id.i_college_ranking);
		collegeLevel = (TextView) view.findViewById(R.id.i_college_level);
		percentage = (TextView) view.findViewById(R.id.enroll_percentage);
		isBenkeyipi = (TextView) view.findViewById(R.id.is_benkeyipi);
		isBenkeerpi = (TextView) view.findViewById(R.id.is_benkeerpi);
		is211 = (TextView) view.findViewById(R.id.is_211);
		is985 = (TextView) view.findViewById(R.id.is_985);
		scoreList = (ListView) view.findViewById(R.id.score_list);
		img = (NetworkImageView) view.findViewById(R.id.intelligence_school_badge);
		// The row's fields are filled only when rowViews holds no entry for this position.
		if(rowView==null) {

			try {
				JSONObject CollegeObject = (JSONObject) CollegeList.get(position);
				// Each score entry needs integer year, avg, weici and shengkong plus a string
				// luqurenshu; a missing key throws JSONException and leaves the rest of the row
				// unfilled.
				JSONArray CollegeScoreList = CollegeObject.getJSONArray("score_list");
				List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();  
				for (int i = 0; i < CollegeScoreList.length(); i++) {
					JSONObject CollegeScore = (JSONObject) CollegeScoreList.get(i);
					Map<String, Object> listItem = new HashMap<String, Object>(); 				
					listItem.put("year", CollegeScore.getInt("year"));
					listItem.put("avg", CollegeScore.getInt("avg"));
					listItem.put("weici", CollegeScore.getInt("weici"));
					listItem.put("luqurenshu", CollegeScore.getString("luqurenshu"));
					listItem.put("shengkong", CollegeScore.getInt("shengkong"));
					listItems.add(listItem);
				}
				// The key and id arrays pair by index: year to i_year, avg to i_avg_score, weici
				// to i_precedence, luqurenshu to enrollment, shengkong to provincial_line.
				SimpleAdapter adapter = new SimpleAdapter(melraVexActivity.context, listItems,
					R.layout.intelligence_college_score_item, new String[] { "year","avg", "weici", "luqurenshu","shengkong" }, new int[] {
						R.id.i_year, R.id.i_avg_score, R.id.i_precedence,R.id.enrollment,R.id.provincial_line });
				scoreList.setAdapter(adapter);
				collegeName.setText(CollegeObject.getString("uni_name"));
				collegeRanking.setText(CollegeObject.getString("gkp_rank"));
				collegeLevel.setText(CollegeObject.getString("uni_level"));
				percentage.setText(CollegeObject.getString("probably"));
				// The flags are compared as strings, so both a numeric 1 and the string "1" in the
				// JSON show the label.
				if(CollegeObject.getString("is_211").equals("1")){
					is211.setVisibility(View.VISIBLE);
				}
				if(CollegeObject.getString("is_985").equals("1")){
					is985.setVisibility(View.VISIBLE);
				}
				if(CollegeObject.getString("is_benkeyipi").equals("1")){
					isBenkeyipi.setVisibility(View.VISIBLE);
				}
				if(CollegeObject.getString("is_benkeerpi").equals("1")){
					isBenkeerpi.setVisibility(View.VISIBLE);
				}
				// The logo is requested by uni_id at a fixed 120 by 120 size; college_logo is
				// shown while it loads and if loading fails.
				String imgUrl = com.example.zhiyuanmishu.BuildConfig.apiHost() + "/api-slogo?uni_id="+ CollegeObject.getString("uni_id")+ "&width=120&height=120";
				img.setDefaultImageResId(R.drawable.college_logo);  
				img.setErrorImageResId(R.drawable.college_logo);
                img.setImageUrl(imgUrl, imageLoader);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			rowViews.put(position,rowView);
		}
		return view;
	}
}
