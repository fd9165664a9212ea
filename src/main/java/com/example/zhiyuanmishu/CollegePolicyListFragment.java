/*
 * Shows one news category as a full list inside the activity's first_container. The creator passes
 * a type from 1 to 4, which picks the heading text and icon, and an adapter already filled with
 * that category's rows, so this fragment runs no query of its own. Tapping a row replaces this
 * fragment with a detail fragment built from the adapter's row at that position and the picture
 * already shown in that row.
 */
package com.example.zhiyuanmishu;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

public class CollegePolicyListFragment extends Fragment{
	showCollegePolicyAdapter adapter;
	ListView lv;
	int type;
	TextView msgType;
	ImageView imageType;
	public CollegePolicyListFragment(int type,showCollegePolicyAdapter adapter){
		this.type=type;
		this.adapter=adapter;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.college_policy_more, container, false);
		lv=(ListView)rootView.findViewById(R.id.college_policy_more);
		msgType=(TextView)rootView.findViewById(R.id.msg_type);
		imageType=(ImageView)rootView.findViewById(R.id.image_type);
		// Any type outside 1 to 4 leaves the heading and icon as the layout defines them.
		switch (type) {
		case 1:
			msgType.setText("家长必读");
			imageType.setImageResource(R.drawable.jiazhang);
			break;
		case 2:
			msgType.setText("招生政策");
			imageType.setImageResource(R.drawable.zhaoshengzhengce);
			break;
		case 3:
			msgType.setText("省市新闻");
			imageType.setImageResource(R.drawable.shengshi);
			break;
		case 4:
			msgType.setText("院校招生");
			imageType.setImageResource(R.drawable.yuanxiaozhaosheng);
			break;
		}
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// The row's drawable is passed on so the detail screen shows the picture already
				// loaded for it, without fetching it again.
				NetworkImageView img=(NetworkImageView)view.findViewById(R.id.college_policy);
				FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
				// Putting the replace on the back stack makes Back return to this list.
				transaction.addToBackStack(null);
				transaction.replace(R.id.first_container, new showCollegePolicyDetailFragment(adapter.avObjects.get(position),img.getDrawable())).commit();		
			}
		});
		
		return rootView;
	}    

}
