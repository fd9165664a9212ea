/*
 * Builds the home screen: a row of buttons that each start another activity, a banner image, and
 * four short news lists loaded from the LeanCloud class news_message. Its view is inflated once in
 * onCreate and handed back by every onCreateView, so the screen keeps its loaded lists when it
 * returns from the back stack. Each successful news query fills the home list, builds a full-list
 * CollegePolicyListFragment and shows the label that opens it. A bound NetService reports
 * connection changes through a Handler, which shows the offline bar and reloads the lists and
 * banner once the link comes back.
 */
package com.example.zhiyuanmishu;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import prirarel.MyApp;

import com.android.volley.toolbox.NetworkImageView;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.GetDataCallback;

import renvaNo.TopicListActivity;

import initStart.NetService;
import initStart.NetWorkActivity;
import initStart.NetWorkUtil;
import initStart.TipsToast;

import melraVex.melraVexActivity;

import java.util.List;

import briveZo.briveZoActivity;

import fensaZo.fensaZoActivity;

import searchLine.searchLineActivity;

import zensaFen.zensaFenActivity;

@SuppressLint("NewApi")
public class myFragment extends Fragment implements View.OnClickListener,
		View.OnFocusChangeListener {
	ImageButton search_college;
	ImageButton search_major;
	ImageButton search_scoreline;
	ImageButton nature_test;
	ImageButton intel_rec;
	ImageButton ask_about;

	TextView tv_jiazhangbidu;
	String Url;
	TextView tv_zhaoshengzhengce;
	TextView tv_shengshixinwen;
	TextView tv_yuanxiaozhaosheng;
	ListView jiazhangbidu;
	ListView zhaoshengzhengce;
	ListView shengshixinwen;
	ListView yuanxiaozhaosheng;
	LinearLayout notConnect;
	View convertView;

	ImageView imageChangeInTime;

	EditText college_major_search;
	boolean bound;
	/**
	 * One query object is shared by all four Search calls; each call sets its condition, cache
	 * policy, order and limit on it before starting its background find.
	 */
	AVQuery<AVObject> query = new AVQuery<AVObject>("news_message");

	/**
	 * Each is built when its category's query succeeds, which is also when the label that opens it
	 * is made visible.
	 */
	CollegePolicyListFragment jzbdFragment;
	CollegePolicyListFragment zszcFragment;
	CollegePolicyListFragment ssxwFragment;
	CollegePolicyListFragment yxzsFragment;

	showCollegePolicyDetailFragment showcollegepolicydetailfragment;

	private boolean conncetState = true;

	private ServiceConnection conn = new ServiceConnection() {

		// 服务断开时调用
		@Override
		public void onServiceDisconnected(ComponentName name) {

		}

		// 服务连接时调用
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			NetService.NetBind bind = (NetService.NetBind) service;
			NetService netService = bind.getNetService();
			netService.setOnGetConnectState(new NetService.GetConnectState() {

				@Override
				public void GetState(boolean state) {
					// The result is posted through the handler so the view changes run on the main
					// thread, where the handler was created along with this fragment.
					if (conncetState != state) {
						conncetState = state;
					}
					Message msg = handler.obtainMessage();
					if (conncetState) {
						msg.what = BUTTON_NOT_CONNECT;
					} else {
						msg.what = BUTTON_CONNECT;
					}
					handler.sendMessage(msg);
				}
			});
		}
	};


	Handler handler = new Handler() {
		// Holds whether the last message was a recovery. It starts true, so a BUTTON_NOT_CONNECT
		// that arrives first does nothing, and the reload below runs only after a BUTTON_CONNECT
		// has set it false.
		boolean ifNetWork = true;
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case BUTTON_NOT_CONNECT:
				if (!ifNetWork) {
					// Once the link is back, the four news queries and the banner query run again.
					// The new banner listener reads Url when it is clicked, so it uses whatever
					// the banner query has stored by then.
					searchPolicy();
					getImageInChangeAndUrl();
					imageChangeInTime.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent8 = new Intent(getActivity(),
									briveZoActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("Url", Url);// 向下一个Activity传递值
							intent8.putExtras(bundle);
							startActivity(intent8);
					
						}
					});
					notConnect.setVisibility(View.GONE);
					showTips(R.drawable.tips_smile, "网络已恢复正常...");
					ifNetWork = true;
				}
				break;
			case BUTTON_CONNECT:
				notConnect.setVisibility(View.VISIBLE);
				// The tip is shown only once NetService.runTime exceeds 10; the offline bar is
				// shown either way.
				if (NetService.runTime>10) {
					showTips(R.drawable.tips_smile, "网络断开，请先连接网络...");
				}
				ifNetWork = false;
				break;
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// unBind always reaches unbindService, since conn is set when the fragment is constructed;
		// the bind made in onCreate is therefore matched by one unbind here.
		unBind();
	}

	
	@Override
	public void onPause() {
		super.onPause();
		// Clearing the flag makes MainActivity pass Back to the default handling while another
		// screen covers this one.
		MainActivity.ismyFragment=false;
	}
	@Override
	public void onResume(){
		super.onResume();
		MainActivity.ismyFragment=true;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// The view is inflated here rather than in onCreateView, so the same view and its loaded
		// lists survive when a replace tears down the fragment's view and it is shown again from
		// the back stack.
		convertView = LayoutInflater.from(getActivity()).inflate(R.layout.zhiyuan,
				null);
		// The search box belongs to the activity layout, not to this fragment's view, so the
		// activity's content view must already be set when this runs.
		college_major_search = (EditText) getActivity().findViewById(
				R.id.search_edit);
		college_major_search.setOnFocusChangeListener(this);
		college_major_search.setOnClickListener(this);
		// initView must find the lists and labels before searchPolicy starts, because the query
		// callbacks write into them.
		initView();
		isNetConnect();
		searchPolicy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// On return from the back stack, convertView may still be attached to its old container.
		// Removing all of that parent's children frees it to be returned again, since a view can
		// have only one parent.
		ViewGroup root = (ViewGroup) convertView.getParent();
		if (root != null) {
			root.removeAllViews();
		}
		return convertView;

	}

	@Override
	public void onClick(View v) {
		// The transaction is begun for every click but committed only in the four label cases.
		FragmentTransaction transaction = getActivity()
				.getSupportFragmentManager().beginTransaction();

		switch (v.getId()) {
		case R.id.search_edit:
			Intent intent5 = new Intent(getActivity(),
					fensaZoActivity.class);
			startActivity(intent5);
			break;
		case R.id.not_connect_container:
			Intent intent6 = new Intent().setClass(getActivity(),
					NetWorkActivity.class);
			startActivityForResult(intent6, 1);

			break;
			//  查大学
		case R.id.search_college:
			Intent intent = new Intent(getActivity(),
					fensaZoActivity.class);
			startActivity(intent);
			break;
			//  查专业
		case R.id.search_major:
			Intent intent2 = new Intent(getActivity(),
					zensaFenActivity.class);
			startActivity(intent2);
			break;
			//  查分数线
		case R.id.search_score:
			Intent intent3 = new Intent(getActivity(),
					searchLineActivity.class);
			startActivity(intent3);
			break;
			//  智能推荐
		case R.id.intel_rec:
			Intent intent4 = new Intent(getActivity(),
					melraVexActivity.class);
			startActivity(intent4);
			break;
			  //  mbti性格测试
		case R.id.nature_test:
			Intent intent7 = new Intent(getActivity(), briveZoActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("Url", "http://www.apesk.com/mbti/dati2_m.asp");// 向下一个Activity传递值
			intent7.putExtras(bundle);
			startActivity(intent7);
			break;
			//  考前问答
		case R.id.ask_about:
			
			Intent intentTopicList = new Intent(getActivity(), TopicListActivity.class);
			startActivity(intentTopicList);
			
			break;
		// Url is whatever the last banner query stored, and null before any has succeeded.
		case R.id.image_change_in_time:

			Intent intent8 = new Intent(getActivity(), briveZoActivity.class);
			Bundle data = new Bundle();
			data.putString("Url", Url);// 向下一个Activity传递值
			intent8.putExtras(data);
			startActivity(intent8);
			break;

		case R.id.tv_jiazhangbidu:
			// Back then returns to the home view, which onCreateView hands back unchanged.
			transaction.addToBackStack(null);
			transaction.replace(R.id.first_container, jzbdFragment).commit();
			break;
		case R.id.tv_zhaoshengzhengce:
			transaction.addToBackStack(null);
			transaction.replace(R.id.first_container, zszcFragment).commit();
			break;
		case R.id.tv_shengshixinwen:
			transaction.addToBackStack(null);
			transaction.replace(R.id.first_container, ssxwFragment).commit();
			break;
		case R.id.tv_yuanxiaozhaosheng:
			transaction.addToBackStack(null);
			transaction.replace(R.id.first_container, yxzsFragment).commit();
			break;

		}
	}

	/**
	 * The numbers 1 to 4 tie each mes_type key to its list, its full-list fragment field and the
	 * heading CollegePolicyListFragment shows for it.
	 */
	void searchPolicy() {
		Search("edu_comment", 1, jiazhangbidu);
		Search("policy", 2, zhaoshengzhengce);
		Search("prov_news", 3, shengshixinwen);
		Search("college_enroll", 4, yuanxiaozhaosheng);
	}

	void initView() {
		search_college = (ImageButton) convertView
				.findViewById(R.id.search_college);
		search_major = (ImageButton) convertView
				.findViewById(R.id.search_major);
		search_scoreline = (ImageButton) convertView
				.findViewById(R.id.search_score);

		nature_test = (ImageButton) convertView.findViewById(R.id.nature_test);
		intel_rec = (ImageButton) convertView.findViewById(R.id.intel_rec);
		ask_about=(ImageButton)convertView.findViewById(R.id.ask_about);

		jiazhangbidu = (ListView) convertView.findViewById(R.id.jiazhangbidu);
		zhaoshengzhengce = (ListView) convertView
				.findViewById(R.id.zhaoshengzhengce);
		shengshixinwen = (ListView) convertView
				.findViewById(R.id.shengshixinwen);
		yuanxiaozhaosheng = (ListView) convertView
				.findViewById(R.id.yuanxiaozhaosheng);

		tv_jiazhangbidu = (TextView) convertView.findViewById(R.id.tv_jiazhangbidu);
		tv_zhaoshengzhengce = (TextView) convertView
				.findViewById(R.id.tv_zhaoshengzhengce);
		tv_shengshixinwen = (TextView) convertView
				.findViewById(R.id.tv_shengshixinwen);
		tv_yuanxiaozhaosheng = (TextView) convertView
				.findViewById(R.id.tv_yuanxiaozhaosheng);

		imageChangeInTime = (ImageView) convertView
				.findViewById(R.id.image_change_in_time);
		
		notConnect = (LinearLayout) convertView.findViewById(R.id.not_connect_container);

		search_college.setOnClickListener(this);
		search_major.setOnClickListener(this);
		search_scoreline.setOnClickListener(this);
		nature_test.setOnClickListener(this);
		intel_rec.setOnClickListener(this);
		ask_about.setOnClickListener(this);
		tv_jiazhangbidu.setOnClickListener(this);
		tv_zhaoshengzhengce.setOnClickListener(this);
		tv_shengshixinwen.setOnClickListener(this);
		tv_yuanxiaozhaosheng.setOnClickListener(this);
		notConnect.setOnClickListener(this);
		// The banner is loaded and made clickable here only when a network is present at creation.
		// Otherwise the offline bar shows, and the handler loads the banner once the link returns
		// after a reported disconnect.
		if(NetWorkUtil.isNetworkConnected(getActivity())){
			getImageInChangeAndUrl();
			imageChangeInTime.setOnClickListener(this);
		}else {
			notConnect.setVisibility(View.VISIBLE);
		}
	}

	void Search(String key, final int num, final ListView lv) {

		// Rows whose mes_type contains the key are matched, newest first, up to 1000.
		// NETWORK_ELSE_CACHE falls back to the cached result when the network fetch fails.
		query.whereContains("mes_type", key);
		query.setCachePolicy(AVQuery.CachePolicy.NETWORK_ELSE_CACHE);
		query.orderByDescending("createdAt");
		query.setLimit(1000);
		Log.d("key的值是", key);

		// The cache check is only logged; it does not change which path the query takes.
		boolean isInCache = query.hasCachedResult();
		Log.d("缓存测试", isInCache + "");

		// 后台查询该类型的消息
		query.findInBackground(new FindCallback<AVObject>() {
			public void done(final List<AVObject> avObjects, AVException e) {
				if (e == null) {
					// The same result list feeds two adapters: one for the short list on this
					// screen (flag false) and one for the full-list fragment (flag true).
					final showCollegePolicyAdapter adapter_3 = new showCollegePolicyAdapter(getActivity(),false, avObjects);
					lv.setAdapter(adapter_3);
					lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							TextView titleNews=(TextView)view.findViewById(R.id.title_news);
							// The tapped title is recoloured, and ismyFragment is cleared before
							// the replace, so Back on the detail screen skips the exit check.
							titleNews.setTextColor(getResources().getColor(R.color.l_color));
							NetworkImageView img = (NetworkImageView) view
									.findViewById(R.id.college_policy);
							FragmentTransaction transaction = getActivity()
									.getSupportFragmentManager()
									.beginTransaction();
							transaction.addToBackStack(null);
							showcollegepolicydetailfragment = new showCollegePolicyDetailFragment(
									adapter_3.avObjects.get(position),
									img.getDrawable());
							MainActivity.ismyFragment=false;
							transaction
									.replace(R.id.first_container,
											showcollegepolicydetailfragment)
									.commit();
						}
					});

					showCollegePolicyAdapter adapter_all = new showCollegePolicyAdapter(getActivity(),
							true, avObjects);
					// num picks which full-list fragment field receives the adapter and which
					// label becomes visible; a failed query leaves both untouched and only logs.
					switch (num) {
					case 1:
						jzbdFragment = new CollegePolicyListFragment(
								1, adapter_all);
						tv_jiazhangbidu.setVisibility(View.VISIBLE);
						break;
					case 2:
						zszcFragment = new CollegePolicyListFragment(
								2, adapter_all);
						tv_zhaoshengzhengce.setVisibility(View.VISIBLE);
						break;
					case 3:
						ssxwFragment = new CollegePolicyListFragment(
								3, adapter_all);
						tv_shengshixinwen.setVisibility(View.VISIBLE);
						break;
					case 4:
						yxzsFragment = new CollegePolicyListFragment(
								4, adapter_all);
						tv_yuanxiaozhaosheng.setVisibility(View.VISIBLE);
						break;
					}
				} else {
					Log.d("失败", "查询错误: " + e.getMessage());
				}
			}
		});
	}

	private void getImageInChangeAndUrl() {

		AVQuery<AVObject> query = new AVQuery<AVObject>("Url");
		query.whereEqualTo("UrlType", "gufen");
		query.setCachePolicy(AVQuery.CachePolicy.NETWORK_ELSE_CACHE);
		query.include("UrlImage");
		query.findInBackground(new FindCallback<AVObject>() {
			@Override
			public void done(final List<AVObject> avObjects, AVException e) {
				// An empty or failed result leaves Url and the banner image as they were.
				if (e == null && !avObjects.isEmpty()) {
					
					// Only the first "gufen" row is used. Its targetUrl becomes the banner click
					// target and its UrlImage file, if it has one, supplies the picture. The include
					// call fetches that file along with the row.
					Url = avObjects.get(0).getString("targetUrl");
					AVFile UrlImageInChange=avObjects.get(0).getAVFile("UrlImage");
					if (UrlImageInChange != null) {
						Log.d("tupian2", UrlImageInChange.getObjectId());
						setUserImage(UrlImageInChange, imageChangeInTime);
					}
				}
			}
		});
	}

	void showTips(int iconResId, String tips) {
		// One toast held in MainActivity is reused for every tip. It is created on first use with
		// the first tip's text and then shown again with the new icon and text; below Ice Cream
		// Sandwich the previous one is cancelled first.
		if (MainActivity.tipsToast != null) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				MainActivity.tipsToast.cancel();
			}
		} else {
			MainActivity.tipsToast = TipsToast.makeText_2(getActivity().getApplication()
					.getBaseContext(), tips, Toast.LENGTH_SHORT);
		}
		MainActivity.tipsToast.show();
		MainActivity.tipsToast.setIcon(iconResId);
		MainActivity.tipsToast.setText(tips);
	}

	private void unBind() {
		if (conn != null) {
			getActivity().unbindService(conn);
		}
	}

	private void isNetConnect() {
		Intent intent = new Intent(getActivity(), NetService.class);
		// BIND_AUTO_CREATE starts NetService if it is not already running, and its GetConnectState
		// callback is set once the connection arrives.
		bound = getActivity().bindService(intent, conn,
				Service.BIND_AUTO_CREATE);
	}

	private void setUserImage(final AVFile UserImageFile,final ImageView UserImage) {
		MyApp myApp = (MyApp) getActivity().getApplicationContext();
		final ACache mCache = myApp.getmCache();
		// Bitmaps are cached in the app's ACache under the file's object id, so a later load of
		// the same file skips the download.
		final Bitmap testBitmap = mCache.getAsBitmap(UserImageFile.getObjectId());
		if (testBitmap != null) {
			UserImage.setImageBitmap(testBitmap);
		} else {
			UserImageFile.getDataInBackground(new GetDataCallback() {

				@Override
				public void done(byte[] data, AVException e) {
					// On a failed download or missing data, the ImageView keeps its current
					// picture and nothing is cached.
					if (e != null || data == null) {
						return;
					}
					Bitmap testBitmap = BitmapFactory.decodeByteArray(data, 0,data.length);
					UserImage.setImageBitmap(testBitmap);
					mCache.put(UserImageFile.getObjectId(), testBitmap);
				}
			});
		}
	}

	/**
	 * BUTTON_NOT_CONNECT is posted when NetService reports a connection, and BUTTON_CONNECT when
	 * it reports none.
	 */
	static final int BUTTON_NOT_CONNECT = 1;
	static final int BUTTON_CONNECT = 2;

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		
		// Gaining focus opens the college search screen; losing it does not.
		if (hasFocus) {
			Intent intent4 = new Intent(getActivity(), fensaZoActivity.class);
			startActivity(intent4);
		}
		
		
	}
	
}
