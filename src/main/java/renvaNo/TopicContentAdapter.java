/*
 * Renders the rows of a topic page: position 0 is the topic, drawn from its Writer user and
 * TopicMainContent, and every later position is a response, drawn from its Responser and
 * ResponseMainContent with a floor number and, when ResponseTo is not "0", a quoted block of the
 * message it answers. getView inflates response_item, initView binds that row's views into shared
 * fields, then the setExcept helpers fill text, relative time and sex, and setUserImage loads the
 * avatar. Avatars are read from MyApp's ACache by file object id, or downloaded and then stored
 * there.
 */
package renvaNo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import prirarel.AVObjectAndNum;
import prirarel.CircleImageView;
import prirarel.MyApp;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.GetDataCallback;
import com.avos.avoscloud.LogUtil;
import com.example.zhiyuanmishu.ACache;
import com.example.zhiyuanmishu.R;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TopicContentAdapter extends BaseAdapter
{
	Activity activity;
	List<AVObject> avobject;
	private Map<Integer, View> rowViews = new HashMap<>();
	/**
	 * initView rebinds these fields for every row built, so the fill helpers must run right after
	 * initView for the same row, before another row is inflated.
	 */
	TextView responseItemUserName;
	ImageView responseItemUserSex;
	TextView responseItemUserSubjectType;
	TextView responseItemUserLocation;
	TextView responseItemUserGrade;
	TextView responseItemResponseOrder;
	TextView responseItemTopicMain;
	TextView responseItemWriteTime;
	ImageView writeLocationLogo;
	List<AVObjectAndNum> TopicData;
	TextView responseMsgBn;
	LinearLayout responseOfMsgContainer;
	TextView responseOfUserHoneyname;
	TextView responseOfTextMain;
	

	public TopicContentAdapter(Activity activity, List<AVObject> avobject)
	{

		this.activity = activity;
		this.avobject = avobject;

	}

	@Override
	public int getCount()
	{
		return avobject.size();
	}

	@Override
	public Object getItem(int position)
	{
		return avobject.get(position);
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
			LogUtil.log.d("fffa", position + "");

			convertView = LayoutInflater.from(activity).inflate(
					R.layout.response_item, null);
			initView(convertView, position);

			CircleImageView UserImage = (CircleImageView) convertView
					.findViewById(R.id.response_item_user_img);

			// Row 0 is the topic, the other rows are responses
			if (position == 0)
			{
				// Row 0 reads the Writer user, which TopicListActivity's query includes together
				// with its UserImage.
				AVUser UserMsg = avobject.get(0).getAVUser("Writer");
				setExceptUserImageAt0(UserMsg);
				AVFile UserImageFile = UserMsg.getAVFile("UserImage");
				setUserImage(UserImageFile, UserImage);
			}
			else
			{
				final AVUser UserMsg = avobject.get(position)
						.getAVUser("Responser");
				setExceptuserImageAtLeft(UserMsg, position);
				// honeyName must be non-null; a name containing 游客 skips setUserImage, so the
				// freshly inflated row keeps the image the layout gives it.
				if (!UserMsg.getString("honeyName").contains("游客"))
				{
					final AVFile UserImageFile = UserMsg.getAVFile("UserImage");
					setUserImage(UserImageFile, UserImage);
				}
			}

			rowViews.put(position, rowView);
		}
		return convertView;
	}

	private void initView(View convertView, final int position)
	{
		responseItemUserSex = (ImageView) convertView
				.findViewById(R.id.response_item_user_sex);
		responseItemUserName = (TextView) convertView
				.findViewById(R.id.response_item_user_name);
		responseItemUserSubjectType = (TextView) convertView
				.findViewById(R.id.response_item_user_subject_type);
		responseItemUserLocation = (TextView) convertView
				.findViewById(R.id.response_item_user_location);
		responseItemUserGrade = (TextView) convertView
				.findViewById(R.id.response_item_user_grade);
		responseItemResponseOrder = (TextView) convertView
				.findViewById(R.id.response_item_response_order);
		responseItemTopicMain = (TextView) convertView
				.findViewById(R.id.response_item_topic_main);
		responseItemWriteTime = (TextView) convertView
				.findViewById(R.id.response_item_write_time);
		responseMsgBn = (TextView) convertView.findViewById(R.id.response_msg_bn);
		responseOfUserHoneyname = (TextView) convertView.findViewById(R.id.response_of_user_honeyname);
		responseOfTextMain = (TextView) convertView.findViewById(R.id.response_of_text_main);
		responseOfMsgContainer = (LinearLayout) convertView.findViewById(R.id.response_of_msg_container);
		writeLocationLogo = (ImageView) convertView.findViewById(R.id.write_Location_logo);
		// The listener captures this row's position, so each reply button opens the dialog for its
		// own row on the shared list.
		responseMsgBn.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				WriteResponseDialogFragment dialogFragment = new WriteResponseDialogFragment(
						position, avobject);
				dialogFragment.show(activity.getFragmentManager(),
						"dialogFragment");
			}
		});

	}

	/**
	 * With no file the user_model drawable is shown; otherwise the cache is checked by the file's
	 * object id first, and only on a miss is the file downloaded, decoded, shown and stored under
	 * that same id so later rows for the same file skip the download.
	 */
	private void setUserImage(final AVFile UserImageFile,
			final CircleImageView UserImage)
	{
		MyApp myApp = (MyApp) activity.getApplicationContext();
		final ACache mCache = myApp.getmCache();
		if (UserImageFile == null)
		{
			UserImage.setImageDrawable(activity.getResources().getDrawable(
					R.drawable.user_model));
		}
		else
		{
			Bitmap testBitmap = mCache.getAsBitmap(UserImageFile.getObjectId());
			if (testBitmap != null)
			{
				UserImage.setImageBitmap(testBitmap);
			}
			else
			{
				UserImageFile.getDataInBackground(new GetDataCallback()
				{
					@Override
					public void done(byte[] data, AVException e)
					{
						// Null data falls back to the user_model drawable, the same image used
						// when there is no file.
						if (data != null)
						{
							Bitmap testBitmap = BitmapFactory.decodeByteArray(
									data, 0, data.length);
							UserImage.setImageBitmap(testBitmap);
							mCache.put(UserImageFile.getObjectId(),
									testBitmap);
						}
						else
						{
							UserImage.setImageDrawable(activity.getResources()
									.getDrawable(R.drawable.user_model));
						}
					}
				});
			}
		}
	}

	private void setExceptUserImageAt0(AVUser UserMsg)
	{
		String UserSubjectType = UserMsg.getString("SubjectType");
		String UserhoneyName = UserMsg.getString("honeyName");
		String UserGrade = UserMsg.getString("UserGrade");
		String UserLocal = UserMsg.getString("UserLocation");
		final String UserTopicMain = avobject.get(0).getString(
				"TopicMainContent");
		responseItemTopicMain.setText(UserTopicMain);
		responseItemUserName.setText(UserhoneyName);
		responseItemUserSubjectType.setText(UserSubjectType);
		responseItemUserLocation.setText(UserLocal);
		responseItemUserGrade.setText(UserGrade);
		getResponseTime(avobject.get(0));
		setSex(UserMsg);
	}

	private void setExceptuserImageAtLeft(AVUser UserMsg, final int position)
	{
		final String UserResponseMain = avobject.get(position).getString(
				"ResponseMainContent");
		String UserhoneyName = UserMsg.getString("honeyName");
		String UserResponseHoneyname = avobject.get(position).getString("ResponseOfUserName");
		String UserResponseOfMain = avobject.get(position).getString("ResponseOfMainText");
		LogUtil.log.d("ztab", UserResponseMain);
		// A responder without UserLocation hides the location icon and leaves the location text
		// unset.
		if (UserMsg.getString("UserLocation") != null)
		{
			String UserLocal = UserMsg.getString("UserLocation");
			responseItemUserLocation.setText(UserLocal);
		}
		else
		{
			writeLocationLogo.setVisibility(View.GONE);
		}
		responseItemUserName.setText(UserhoneyName);
		responseItemTopicMain.setText(UserResponseMain);
		getResponseTime(avobject.get(position));
		// The floor number is the list position: the topic sits at 0, so the first response shows
		// 1楼 and the fifth 5楼.
		responseItemResponseOrder
				.setText(String.valueOf(position) + "楼");
		// ResponseTo must be non-null; any value other than "0" shows the container with the
		// quoted ResponseOfUserName and ResponseOfMainText.
		if(!(avobject.get(position).getString("ResponseTo").equals("0")))
		{
			responseOfMsgContainer.setVisibility(View.VISIBLE);
			responseOfUserHoneyname.setText(UserResponseHoneyname);
			responseOfTextMain.setText(UserResponseOfMain);
		}
		setSex(UserMsg);
	}

	/**
	 * Splits the age of createdAt into whole days, hours and minutes and shows only the largest
	 * non-zero unit. For a diff of 90,061,000 ms days is 1, giving 1天前; for 3,700,000 ms days is 0
	 * and hours 1, giving 1小时前; for 59,000 ms all three are 0, giving 刚刚. A createdAt in the
	 * future gives a negative diff, which never passes the positive checks and also shows 刚刚.
	 */
	private void getResponseTime(AVObject avobject)
	{
		Date curDate = new Date(System.currentTimeMillis());
		Date ResponseTime = avobject.getCreatedAt();
		long diff = curDate.getTime() - ResponseTime.getTime();
		long days = diff / (1000 * 60 * 60 * 24);
		long hours = (diff - days * (1000 * 60 * 60 * 24))
				/ (1000 * 60 * 60);
		long minutes = (diff - days * (1000 * 60 * 60 * 24) - hours
				* (1000 * 60 * 60))
				/ (1000 * 60);
		if (days > 0)
		{
			responseItemWriteTime
					.setText(String.valueOf(days) + "天前");
		}
		else if (days == 0 && hours > 0)
		{
			responseItemWriteTime.setText(String.valueOf(hours)
					+ "小时前");
		}
		else if (days == 0 && hours == 0 && minutes > 0)
		{
			responseItemWriteTime.setText(String.valueOf(minutes)
					+ "分钟前");
		}
		else
		{
			responseItemWriteTime.setText("刚刚");
		}
	}

	private void setSex(AVUser UserMsg)
	{
		// Any value other than 男生 gets the girl icon; a null UserSex hides the sex icon entirely.
		String UserSex = UserMsg.getString("UserSex");
		LogUtil.log.d("sex", UserSex);
		if (UserSex != null)
		{
			if (UserSex.equals("男生"))
			{
				responseItemUserSex.setImageDrawable(activity.getResources()
						.getDrawable(R.drawable.boy));
			}
			else
			{
				responseItemUserSex.setImageDrawable(activity.getResources()
						.getDrawable(R.drawable.girl));
			}
		}
		else
		{
			responseItemUserSex.setVisibility(View.GONE);
		}
	}
}
