/*
 * Shows one policy message in full: the constructor takes the AVObject and a ready drawable, and
 * onCreateView inflates show_policy_message and copies the object's main_text, from_website, Title
 * and praise fields, its update time and the drawable into the views.
 */
package com.example.zhiyuanmishu;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.avos.avoscloud.AVObject;

public class showCollegePolicyDetailFragment extends Fragment
{
	TextView mainText;
	TextView updateTime;
	TextView fromWeb;
	TextView policyTitle;
	AVObject Msg;
	Drawable img;
	TextView praiseNum;
	ImageView titleImage;

	/**
	 * Msg is only read later, in onCreateView, and must be non-null by then because every text
	 * field is taken from it.
	 */
	public showCollegePolicyDetailFragment(AVObject Msg, Drawable img)
	{
		this.Msg = Msg;
		this.img = img;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.show_policy_message,
				container, false);
		mainText = (TextView) rootView.findViewById(R.id.main_text);
		updateTime = (TextView) rootView.findViewById(R.id.update_time);
		fromWeb = (TextView) rootView.findViewById(R.id.from_website);
		policyTitle = (TextView) rootView.findViewById(R.id.policy_title_msg);
		praiseNum = (TextView) rootView.findViewById(R.id.prise_num2);
		titleImage = (ImageView) rootView.findViewById(R.id.title_image);
		titleImage.setImageDrawable(img);

		mainText.setText(Msg.getString("main_text"));
		// Date.toLocaleString formats the update time, so its layout follows the device locale.
		updateTime.setText(Msg.getUpdatedAt().toLocaleString());
		fromWeb.setText(Msg.getString("from_website"));
		policyTitle.setText(Msg.getString("Title"));
		praiseNum.setText(Msg.getString("praise"));

		return rootView;
	}
}
