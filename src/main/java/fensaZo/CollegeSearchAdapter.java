/*
 * Binds college records fetched from the cloud store into list rows. Each row shows a badge image,
 * the name, two rankings, the address and the tag strips whose boolean fields are true. getView
 * reads these fields from the AVObject at the given position and fills views found in the inflated
 * college_item layout. The badge is loaded asynchronously through the ImageLoader built in the
 * constructor. The view fields are overwritten by every getView call, so they only refer to the
 * row built most recently.
 */
package fensaZo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import prirarel.BitmapCache;
import prirarel.MyApp;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.avos.avoscloud.AVObject;
import com.example.zhiyuanmishu.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollegeSearchAdapter extends BaseAdapter {

	private List<AVObject> avObjects;
	/**
	 * Keyed by list position and checked first in getView; a position with no stored row gets a
	 * newly inflated row.
	 */
	private Map<Integer,View> rowViews = new HashMap<Integer,View>();
	private Context context;
	LinearLayout jh_2011;
	LinearLayout c9;
	LinearLayout zy;
	LinearLayout ss;
	LinearLayout yx_211;
	LinearLayout yx_985;
	NetworkImageView img;
	TextView category_ranking;
	TextView college_name;
	TextView college_ranking;
	TextView college_address;
	TextView level;
	private RequestQueue queue;
	private ImageLoader imageLoader;

	public CollegeSearchAdapter(Context context,List<AVObject> avObjects) {
		this.avObjects = avObjects;
		this.context = context;
		// The activity builds a new adapter for every search. They all use the app's one Volley
		// queue, so its threads do not pile up.
		queue = ((MyApp) context.getApplicationContext()).getRequestQueue();
		// BitmapCache is the cache the ImageLoader checks before it requests a badge URL on the
		// queue.
		imageLoader = new ImageLoader(queue,
		new BitmapCache());
		}

	

	@Override
	
	public int getCount() {
		return avObjects.size();
	}

	@Override
	
	public Object getItem(int position) {
		return avObjects.get(position);
	}

	@Override
	
	public long getItemId(int position) {
		// The id is just the position. It only has meaning within this adapter's list, and each
		// search builds a new adapter.
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View rowView = rowViews.get(position);
		if (rowView == null) {
			// The row is inflated without a parent, so the parent's layout parameters are not
			// applied to the row's root.
			convertView = LayoutInflater.from(context).inflate(R.layout.college_item, null);
			img = ((NetworkImageView)convertView.findViewById(R.id.school_badge));
			category_ranking = (TextView)convertView.findViewById(R.id.category_ranking);
			college_name = (TextView)convertView.findViewById(R.id.college_name);
			college_ranking = (TextView)convertView.findViewById(R.id.college_ranking);
			college_address = (TextView)convertView.findViewById(R.id.college_address);
			yx_211 = (LinearLayout)convertView.findViewById(R.id.yx_211);
			yx_985 = (LinearLayout)convertView.findViewById(R.id.yx_985);
			jh_2011 = (LinearLayout)convertView.findViewById(R.id.jh_2011);
			c9 = (LinearLayout)convertView.findViewById(R.id.c9);
			zy = (LinearLayout)convertView.findViewById(R.id.zy);
			ss = (LinearLayout)convertView.findViewById(R.id.ss);
			String avcategory_ranking = avObjects.get(position).getString("category_ranking");
			String avcollege_ranking = avObjects.get(position).getString("ranking");
			String avcollege_address = avObjects.get(position).getString("address");
			// An empty ranking string shows "无" instead of a blank cell. For example, "" displays
			// as 无, while "12" displays as 12.
			if(avcategory_ranking.equals("")){
			 category_ranking.setText("无");
			}else
			{
			category_ranking.setText(avObjects.get(position).getString("category_ranking"));
			}
			
			if(avcollege_ranking.equals("")){
				 college_ranking.setText("无");
				}else
				{
				 college_ranking.setText(avObjects.get(position).getString("ranking"));
				}
			// An address such as "北京" becomes "位置：北京". An empty address becomes "位置:暂无数据".
			if(avcollege_address.equals("")){
				college_address.setText("位置:暂无数据");
			}else
			{
			college_address.setText("位置："+avcollege_address);
			}
			college_name.setText(avObjects.get(position).getString("name"));
			// The tag strips are only switched to visible here and never hidden, so a flag that is
			// false leaves the strip as the layout defines it.
			if(avObjects.get(position).getBoolean("is_211")){
			 yx_211.setVisibility(View.VISIBLE);
			}
			if(avObjects.get(position).getBoolean("is_985")){
			 yx_985.setVisibility(View.VISIBLE);
			}
			if(avObjects.get(position).getBoolean("is_2011")){
			 jh_2011.setVisibility(View.VISIBLE);
			}
			if(avObjects.get(position).getBoolean("is_c9")){
			 c9.setVisibility(View.VISIBLE);
			}
			if(avObjects.get(position).getBoolean("is_zyjh")){
			 zy.setVisibility(View.VISIBLE);
			}
			if(avObjects.get(position).getBoolean("is_provence")){
			 ss.setVisibility(View.VISIBLE);
			}
			String imgUrl = avObjects.get(position).getString("school_badge");
			// The badge is requested only for a non-empty URL. The launcher icon shows while the
			// image loads and again if loading fails.
			if((imgUrl!=null)&&!(imgUrl.equals(""))){
				img.setDefaultImageResId(R.drawable.ic_launcher);    
				img.setErrorImageResId(R.drawable.ic_launcher);    
				img.setImageUrl(imgUrl,imageLoader);
			}
			rowViews.put(position,rowView);
		}

		// Returns the row inflated above, not the recycled view passed in.
		return convertView;
		
	}
	}
