/*
 * Sign-up screen that registers a new LeanCloud user with a phone number or email plus a password.
 * It also offers anonymous login and a switch to LoginActivity. onCreate initializes the SDK,
 * styles the ActionBar, wires the views, creates the NetStateAndSet helper and writes the guide
 * flag. Clicks go through onClick, which checks the network first. A valid sign-up shows a loading
 * dialog, which RegditAndStartIntent dismisses in its callback before opening WriteUserMsgActivity
 * on success.
 */
package melleLia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import prirarel.JudgeUserType;
import prirarel.LoadingDialog;
import prirarel.NetStateAndSet;

import com.avos.avoscloud.AVAnonymousUtils;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.LogInCallback;
import com.avos.avoscloud.SignUpCallback;
import com.example.zhiyuanmishu.MainActivity;
import com.example.zhiyuanmishu.R;

import java.util.Random;

public class RegditActivity extends Activity implements View.OnClickListener {
	EditText RegditUser;
	EditText RegditPassword;
	Button Regdit;
	Intent intentLogin;
	Intent intentMain;
	Intent intentWriteMsg;
	LoadingDialog dialog;
	TextView useAccountLogin;
	TextView anonymousLogin;
	Context context;
	NetStateAndSet netStateAndSet;//创建自定义的能够判断网络连接情况的类的对象

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regdit);
		initLeanCloud();
		setActionBar();
		initView();
		netStateAndSet=new NetStateAndSet(this);
		setGuided();//设置是否加载引导页面
	}

	private void setActionBar() {//设置ActionBar的样式
		getActionBar().setCustomView(R.layout.regdit_actionbar);
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setDisplayShowHomeEnabled(false);
		getActionBar().setDisplayShowCustomEnabled(true);
	}

	private void initView() {
		RegditUser = (EditText) findViewById(R.id.regdituser);
		RegditPassword = (EditText) findViewById(R.id.regdit_password);
		Regdit = (Button) findViewById(R.id.regdit);
		useAccountLogin=(TextView)findViewById(R.id.use_account_login);
		anonymousLogin=(TextView)findViewById(R.id.anonymous_login);
		context=this;
		Regdit.setOnClickListener(this);
		useAccountLogin.setOnClickListener(this);
		anonymousLogin.setOnClickListener(this);
		intentLogin = new Intent(this, LoginActivity.class);
		intentMain=new Intent(this,MainActivity.class);
		intentWriteMsg=new Intent(this,WriteUserMsgActivity.class);
		
		new NetStateAndSet(this).ifFirstStartAndSetNet();
	}

	private void RegditAndStartIntent(boolean isPhone) {//用户注册的方法
		// The entered text becomes the username and also, depending on isPhone, the mobile number
		// or the email. LoginActivity can therefore log in with that same text.
		AVUser user = new AVUser();
		// 设置用户名
		user.setUsername(RegditUser.getText().toString());
		// 设置密码
		user.setPassword(RegditPassword.getText().toString());
		// 这里设置用户的邮箱或者手机号
		if (isPhone == true) {
			user.setMobilePhoneNumber(RegditUser.getText().toString());
		} else {
			user.setEmail(RegditUser.getText().toString());
		}

		user.signUpInBackground(new SignUpCallback() {
			public void done(AVException e) {
				// The dialog created in onClick must already exist here, because both branches
				// dismiss it.
				if (e == null) {
					// 成功
					dialog.dismiss();
					Toast.makeText(getApplicationContext(), "用户注册成功", Toast.LENGTH_LONG)
							.show();
					startActivity(intentWriteMsg);
					RegditActivity.this.finish();
				} else {
					// 失败的原因可能有多种，常见的是用户名已经存在。
					dialog.dismiss();
					// Every failure shows the same message and clears both fields, whatever error
					// the server reported.
					Toast.makeText(getApplicationContext(), "该账号已注册，请重新输入",
							Toast.LENGTH_LONG).show();
					RegditUser.setText("");
					RegditPassword.setText("");
				}
			}
		});
	}

	private void initLeanCloud() {
		AVOSCloud.initialize(this, "YOUR_LEANCLOUD_APP_ID" ,"YOUR_LEANCLOUD_APP_KEY");
		AVOSCloud.setLastModifyEnabled(true);
	}
	private void setGuided(){//设置是否引导
		// Writes false under "isFirstIn" in the private "first_pref" file each time this screen is
		// created. commit writes synchronously before onCreate returns.
		SharedPreferences preferences=getSharedPreferences("first_pref", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=preferences.edit();
		editor.putBoolean("isFirstIn", false);
		editor.commit();
	}

	@Override
	public void onClick(View v) {
		// Both checks run before the network test and the switch, so they run on every click,
		// though only the register branch uses them.
		boolean isemail = JudgeUserType.isEmail(RegditUser.getText().toString());//判断输入是邮箱
		boolean isPhone = JudgeUserType.isMobileNO(RegditUser.getText().toString());//判断输入是电话
		if(netStateAndSet.netState()==false){
			netStateAndSet.setNetState();
		}else{
			switch (v.getId()) {
			case R.id.regdit:
				// Input that is neither an email nor a phone number stops here. The break leaves
				// the switch without checking the password.
				if (isemail != true && isPhone != true) {
					Toast.makeText(getApplicationContext(), "请输入正确的手机号或邮箱地址",
							Toast.LENGTH_LONG).show();
					break;
				}
				// length() counts the characters in the password field. Lengths from 6 to 12
				// inclusive pass; for example, 5 or 13 characters show the Toast and send nothing.
				if (RegditPassword.length()>=6 && RegditPassword.length()<=12) {
						dialog=new LoadingDialog(this,"正在注册");
						dialog.setCanceledOnTouchOutside(false);
						dialog.show();
						RegditAndStartIntent(isPhone);//注册并且启动下一个活动
				}else{
						Toast.makeText(getApplicationContext(),"您输入的密码过短",Toast.LENGTH_LONG).show();
					}
					
				break;
			case R.id.use_account_login:
				startActivity(intentLogin);
				finish();
				break;
			case R.id.anonymous_login:
				//匿名方式登陆
				AVAnonymousUtils.logIn(new LogInCallback<AVUser>() {
					@Override
					public void done(AVUser user, AVException e) {
						if (user == null) {//匿名登陆失败
							return;
						}
						// Same anonymous flow as in LoginActivity: failure returns silently, and
						// success stores a display name and opens MainActivity.
						user.put("honeyName", "游客"+newAnonymousId());
						user.saveInBackground();
						startActivity(intentMain);
						RegditActivity.this.finish();
					}
				});
				
				break;
			}
		}
		
	}
	private int newAnonymousId(){
		   int max=99999;  
		   int min=10000;  
		   Random random = new Random();  
		   // Same formula as in LoginActivity. A nextInt result of 95000 gives 95000 % 90000 +
		   // 10000 = 15000, and every result falls within 10000..99999.
		   return random.nextInt(max)%(max-min+1) + min;
	}

	

	
}
