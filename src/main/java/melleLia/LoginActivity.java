/*
 * Login screen that signs a user in through LeanCloud, either with a phone number or email plus
 * password, or anonymously, then opens MainActivity. onCreate initializes the SDK, styles the
 * ActionBar, wires the views and creates the NetStateAndSet helper. Every click goes through
 * onClick, which checks the network first and only then dispatches by view id. The intents built
 * in initView are reused by the click handlers, and on success the activity finishes so Back does
 * not return to it.
 */
package melleLia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.example.zhiyuanmishu.MainActivity;
import com.example.zhiyuanmishu.R;

import java.util.Random;

public class LoginActivity extends Activity implements View.OnClickListener {
	TextView ForgetPassword;
	Context context;
	EditText LoginUser;
	EditText LoginPassword;
	Button Login;
	TextView RegditAccount;
	TextView anonymousLogin2;
	Intent intentMain;
	Intent intentRegdit;
	Intent IntentForgetPassword;
	LoadingDialog dialog;
	NetStateAndSet netStateAndSet;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		initLeanCloud();
		setActionBar();
		initView();
		netStateAndSet = new NetStateAndSet(this);// 判断网络

	}

	private void setActionBar() {// 设置ActionBar的样式
		getActionBar().setCustomView(R.layout.login_actionbar);
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setDisplayShowHomeEnabled(false);
		getActionBar().setDisplayShowCustomEnabled(true);
	}

	private void initView() {
		Login = (Button) findViewById(R.id.login);
		LoginUser = (EditText) findViewById(R.id.login_user);
		LoginPassword = (EditText) findViewById(R.id.login_password);
		ForgetPassword = (TextView) findViewById(R.id.forget_password);
		RegditAccount = (TextView) findViewById(R.id.regdit_account);
		anonymousLogin2 = (TextView) findViewById(R.id.anonymous_login_2);
		context = this;
		intentMain = new Intent(this, MainActivity.class);
		intentRegdit = new Intent(this, RegditActivity.class);
		IntentForgetPassword = new Intent(this, ForgetPasswordActivity.class);
		anonymousLogin2.setOnClickListener(this);
		Login.setOnClickListener(this);
		RegditAccount.setOnClickListener(this);
		ForgetPassword.setOnClickListener(this);

		// This is a second NetStateAndSet instance, separate from the field that onCreate assigns
		// after initView returns.
		new NetStateAndSet(this).ifFirstStartAndSetNet();

	}

	private void LoginAndStartIntent() {// 利用LeanCloud账号登录的方法

		// The entered text must pass one of the two checks. Otherwise no request is sent and a
		// Toast asks for a valid account.
		boolean isPhone = JudgeUserType.isMobileNO(
				LoginUser.getText().toString());// 判断输入的数据是不是电话号码
		boolean isemail = JudgeUserType.isEmail(
				LoginUser.getText().toString());// 判断输入的数据是不是EMail
		if (isPhone == true || isemail == true) {
			dialog=new LoadingDialog(this,"正在登陆");
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			// The entered text is used as the username. RegditActivity sets the username to this
			// same phone or email text at sign-up, so the two match.
			AVUser.logInInBackground(LoginUser.getText().toString(),
					LoginPassword.getText().toString(), new LogInCallback() {

						@Override
						public void done(AVUser user, AVException e) {
							// Both branches dismiss the loading dialog first. A failed login
							// clears only the password, so the account field stays filled in.
							if (user != null) {
								dialog.dismiss();
								Toast.makeText(getApplicationContext(), "登陆成功", Toast.LENGTH_LONG).show();
								startActivity(intentMain);
								LoginActivity.this.finish();

							} else {
								dialog.dismiss();
								Toast.makeText(getApplicationContext(),
										"用户名与密码不匹配", Toast.LENGTH_LONG).show();
								LoginPassword.setText("");
							}
						}
					});
		} else {
			Toast.makeText(getApplicationContext(), "请输入正确的账号", Toast.LENGTH_LONG).show();
		}
	}

	private void initLeanCloud() {
		AVOSCloud.initialize(this, "YOUR_LEANCLOUD_APP_ID",
				"YOUR_LEANCLOUD_APP_KEY");
	}

	@Override
	public void onClick(View v) {
		// When offline, setNetState is called and the click is dropped; the user has to click
		// again after connecting.
		if (netStateAndSet.netState() == false) {// 判断网络连接
			netStateAndSet.setNetState();
		} else {
			switch (v.getId()) {
			case R.id.login:
				LoginAndStartIntent();
				break;
			case R.id.forget_password:
				startActivity(IntentForgetPassword);
				break;
			case R.id.regdit_account:
				startActivity(intentRegdit);
				// Registration replaces this screen. Forgot-password keeps it on the back stack,
				// so Back returns here.
				finish();
				break;
			case R.id.anonymous_login_2:
				// 匿名方式登陆
				AVAnonymousUtils.logIn(new LogInCallback<AVUser>() {
					@Override
					public void done(AVUser user, AVException e) {
						// A failed anonymous login returns quietly, with no message, and the user
						// stays on this screen.
						if (user == null) {// 匿名登陆失败
							return;
						}
						// Stores a display name made of the prefix plus a five-digit number. The
						// save runs in the background, and MainActivity starts without waiting for
						// it.
						user.put("honeyName", "游客"+newAnonymousId());
						user.saveInBackground();
						startActivity(intentMain);
						LoginActivity.this.finish();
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
		   // nextInt(99999) yields 0..99998. The modulo by 90000 folds that into 0..89999, and
		   // adding 10000 gives 10000..99999. Example: 95000 % 90000 = 5000, so the id is 15000.
		   return random.nextInt(max)%(max-min+1) + min;
	}

	
}
