/*
 * Hosts the app's home screen. On create it starts the LeanCloud client, builds a custom action
 * bar with a location label and a user-centre button, starts a version check, records whether the
 * network was up at launch, and places myFragment in first_container. The static ismyFragment flag
 * decides whether Back goes through the double-press exit check here; myFragment sets it as it
 * resumes, pauses or opens a news item. The static tipsToast is shared with myFragment, which
 * creates it on first use.
 */
package com.example.zhiyuanmishu;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import prirarel.NetStateAndSet;
import prirarel.chooseProvence;
import prirarel.updateAppVision;

import com.avos.avoscloud.AVOSCloud;

import initStart.TipsToast;

import userCenter.UserCenterActivity;

@SuppressLint("NewApi")
public class MainActivity extends FragmentActivity implements View.OnClickListener{
	myFragment myfragment;
	TextView userLocation;
	static TipsToast tipsToast;
	chooseProvence chooseprovence;
	/**
	 * True only while the home fragment is showing; while it is false, Back goes straight to the
	 * default handling.
	 */
	static boolean ismyFragment=true;
	NetStateAndSet netStateAndSet;
	/**
	 * Set to false when no network is found at launch; nothing in this class sets it back to true.
	 */
	static boolean firstStartNetWork=true;
	private long exitTimeMillis;
	static SharedPreferences preference;  
	static SharedPreferences.Editor editor;  
    @Override
	protected void onCreate(Bundle savedInstanceState) {
        // startNextFragment builds the home fragment anew on every create, so the saved fragments
        // are not handed back: the news fragments have no empty constructor to be rebuilt with,
        // and myFragment.onCreate needs this layout, which is set only after super.onCreate.
        super.onCreate(null);
        setContentView(R.layout.activity_main);
        // LeanCloud is set up before startNextFragment, because the home fragment issues its
        // AVQuery calls as soon as it is created.
        initLeanCloud();
        setActionBar();
        updateAppVision updateappvision=new updateAppVision(this,true);
        updateappvision.getAndMatchAppVision();												//检测app版本
        netStateAndSet=new NetStateAndSet(this);
        if(!netStateAndSet.netState()){														//开机时无网络则记录下来
        	firstStartNetWork=false;
        }
        netStateAndSet.setNetState();	
        startNextFragment();																//展示首界面myFragment
    }
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
        if (keyCode == KeyEvent.KEYCODE_BACK&&ismyFragment) {							//点击第一次返回键吐后一次退出

            long currentTime = System.currentTimeMillis();  			
            // A first press at t shows the toast and stores t, a second press at t+1200 finishes,
            // and a press at t+1600 shows the toast again.
            if((currentTime-exitTimeMillis)==0 || (currentTime-exitTimeMillis)>1500){  
                exitTimeMillis = System.currentTimeMillis();
                Toast.makeText(this, "再按一次退出程序", 1000).show();  
                return false;
            }
            finish();  
        }

        // Reached for other keys, for Back while the home fragment is not showing, and after
        // finish on a second quick Back press.
        return super.onKeyDown(keyCode, event);  
    }
    void setActionBar(){															 //自定义actionbar,包括地区选择和用户中心
    	ActionBar actionBar=getActionBar();
    	actionBar.setDisplayShowTitleEnabled(false);
    	actionBar.setDisplayShowHomeEnabled(false);
    	actionBar.setCustomView(R.layout.actionbar_layout);
    	actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
    	userLocation=(TextView)actionBar.getCustomView().findViewById(R.id.user_location);
    	// The location label is handed to chooseProvence, whose choosePro also runs when that
    	// label is tapped.
    	chooseprovence=new chooseProvence(this, userLocation);
    	chooseprovence.getProvence();
    	userLocation.setOnClickListener(this);
    	ImageButton UserCenter=(ImageButton)findViewById(R.id.user_center);
    	UserCenter.setOnClickListener(this);
    }
    void startNextFragment(){
    	myfragment=new myFragment();
    	getSupportFragmentManager().beginTransaction().replace(R.id.first_container,myfragment).commit();
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) 
		{
		case R.id.user_location:
			chooseprovence.choosePro();
			break;
		case R.id.user_center:
			// The user centre opens only when NetStateAndSet reports a connection; otherwise a
			// long toast asks the user to connect.
			if(netStateAndSet.netState()){

				Intent intentUserCenter=new Intent(MainActivity.this,UserCenterActivity.class);
				startActivity(intentUserCenter);
			}else {
				Toast.makeText(getApplicationContext(), "您网络故障，请连接网络", Toast.LENGTH_LONG).show();
			}
			break;
		}
			
	}

	void initLeanCloud(){
		AVOSCloud.initialize(this, "YOUR_LEANCLOUD_APP_ID", "YOUR_LEANCLOUD_APP_KEY");
		AVOSCloud.setLastModifyEnabled(true); //可选
		AVOSCloud.setCacheFileAutoExpireDate(30);//可选
	}
}
