/*
 * Backs a list of college policy items held as AVObjects: each row is inflated from college_policy
 * and filled with the object's Title and praise count, plus an image loaded from ImageUrl through
 * a Volley ImageLoader when that URL is set. The constructor casts the application context to
 * MyApp to get the app's request queue, so the adapter only works inside that application. The
 * ifShowAll flag chooses the row count: the whole list, or the first three objects.
 */
package com.example.zhiyuanmishu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import prirarel.BitmapCache;
import prirarel.MyApp;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.avos.avoscloud.AVObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class showCollegePolicyAdapter extends BaseAdapter
{
	private Map<Integer, View> rowViews = new HashMap<>();
	Context context;
	List<AVObject> avObjects;
	/**
	 * These view fields are reassigned each time a row is inflated, so after getView returns they
	 * point into the most recently built row only.
	 */
	NetworkImageView img;
	TextView priseNum;
	TextView titleNews;
	boolean ifShowAll;
	private RequestQueue queue;
	private ImageLoader imageLoader;

	public showCollegePolicyAdapter(Context context, boolean ifShowAll,
			List<AVObject> avObjects)
	{
		this.context = context;
		this.avObjects = avObjects;
		this.ifShowAll = ifShowAll;
		// One image loader per adapter, on the app's one request queue; every row's image goes
		// through this loader and its BitmapCache.
		queue = ((MyApp) context.getApplicationContext()).getRequestQueue();
		imageLoader = new ImageLoader(queue, new BitmapCache());
	}

	@Override
	public int getCount()
	{
		// With ifShowAll false the count is fixed at 3, so avObjects must hold at least three
		// objects or getItem and getView fail with an index error.
		if (ifShowAll)
		{
			return avObjects.size();
		}
		else
		{
			return 3;
		}
	}

	@Override
	public Object getItem(int position)
	{
		return avObjects.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View rowView = rowViews.get(position);
		if (rowView == null)
		{
			convertView = LayoutInflater.from(context).inflate(
					R.layout.college_policy, null);
			rowViews.put(position, rowView);
			img = (NetworkImageView) convertView
					.findViewById(R.id.college_policy);
			priseNum = (TextView) convertView.findViewById(R.id.prise_num);
			titleNews = (TextView) convertView.findViewById(R.id.title_news);
			titleNews.setText(avObjects.get(position).getString("Title"));
			priseNum.setText(avObjects.get(position).getString("praise"));
			String imgUrl = avObjects.get(position).getString("ImageUrl");
			// A null or empty ImageUrl leaves the image view as inflated; otherwise the college
			// logo is shown while the image loads and again if loading fails.
			if (imgUrl != null && (!imgUrl.equals("")))
			{
				img.setDefaultImageResId(R.drawable.college_logo);
				img.setErrorImageResId(R.drawable.college_logo);
				img.setImageUrl(imgUrl, imageLoader);
			}
		}

		return convertView;
	}
}
