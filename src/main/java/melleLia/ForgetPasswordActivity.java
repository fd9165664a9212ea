/*
 * Starts password recovery for an account entered as an email address or a mobile number, using
 * the LeanCloud AVUser API. On a click, the input is checked with JudgeUserType. An email gets a
 * reset-link request, the browser opens the mail domain, and LoginActivity is shown. A phone
 * number gets an SMS code request, and PhoneRessetPasswordActivity is started with the number
 * under the "UserName" extra. The SDK is initialized in onCreate before the button can be pressed,
 * and each server request reports its result later through a Toast in its callback.
 */
package melleLia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import prirarel.JudgeUserType;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.LogUtil;
import com.avos.avoscloud.RequestMobileCodeCallback;
import com.avos.avoscloud.RequestPasswordResetCallback;
import com.avos.avoscloud.UpdatePasswordCallback;
import com.example.zhiyuanmishu.R;

public class ForgetPasswordActivity extends Activity {
	EditText UserName;
	Context context;
	Button getPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_password);
		initLeanCloud();
		this.context = this;
		getPassword = (Button) findViewById(R.id.get_password);
		UserName = (EditText) findViewById(R.id.get_password_user);
		getPassword.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Empty input shows a prompt. Any other input is classified, and input that is
				// neither an email nor a phone number shows an error Toast and stays on this
				// screen.
				if (UserName.getText().toString().equals("") == false) {
					String User = UserName.getText().toString();
					if (JudgeUserType.isEmail(User) == true) {
						// The reset request is asynchronous. Its result Toast uses the application
						// context, so it can still appear after this activity finishes a few lines
						// later.
						EmailSetPassword(User);
						goWebView(UserName.getText().toString());
						Intent intentLogin = new Intent(context, LoginActivity.class);
						startActivity(intentLogin);
						ForgetPasswordActivity.this.finish();
					} else {
						if (JudgeUserType.isMobileNO(User) == true) {

							// PhoneRessetPasswordActivity reads the number from the "UserName"
							// extra and later logs in with it, so the key here must match the key
							// read there.
							PhoneSetPassword(User);
							Intent intentPhoneRessword = new Intent(context,PhoneRessetPasswordActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("UserName", User);
							intentPhoneRessword.putExtras(bundle);
							startActivity(intentPhoneRessword);
							ForgetPasswordActivity.this.finish();
						} else {
							Toast.makeText(getApplicationContext(), "您输入的账号错误，请重新输入", Toast.LENGTH_LONG).show();

						}

					}

				} else {

					Toast.makeText(getApplicationContext(), "请输入账号信息", Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	public void EmailSetPassword(String EmailAddress) {
		AVUser
				.requestPasswordResetInBackground(EmailAddress,
						new RequestPasswordResetCallback() {

							@Override
							public void done(AVException e) {
								if (e == null) {
									Toast.makeText(getApplicationContext(),
											"密码重置链接已发送到登陆邮箱，请打开邮箱点击",Toast.LENGTH_LONG).show();		
								} else {
									Toast.makeText(getApplicationContext(),
											"重置密码出错，请重试",Toast.LENGTH_LONG).show();

								}
							}
						});
	}

	public void PhoneSetPassword(String Phone) {
		AVUser.requestPasswordResetBySmsCodeInBackground(Phone,new RequestMobileCodeCallback(){
			@Override
			public void done(AVException e) {
				if(e==null){
					Toast.makeText(getApplicationContext(),"验证码已发至您的手机，请查收",Toast.LENGTH_LONG).show();	
				}else{
					Toast.makeText(getApplicationContext(),"验证码发送信息错误，请重试",Toast.LENGTH_LONG).show();		
				}
			}
		});
	
	}

	public void goWebView(String Url) {
		String webUrl = "http://www."+Url.substring(Url.indexOf("@")+1);//@之后的截取之后的内容
		LogUtil.log.d("ztttt", webUrl);
		Intent browserIntent = new Intent("android.intent.action.VIEW",
				Uri.parse(webUrl));
		startActivity(browserIntent);
	}

	public void PhoneRessetPassWord(String smsCode, String newPassword) {
		AVUser.resetPasswordBySmsCodeInBackground(smsCode, newPassword,new UpdatePasswordCallback() {
			@Override
			public void done(AVException e) {
			}
		});
	}
	/**
	 * Must run before any AVUser call, which is why onCreate calls it right after setContentView
	 * and before the listener is set.
	 */
	private void initLeanCloud() {
		AVOSCloud.initialize(this, "YOUR_LEANCLOUD_APP_ID",
				"YOUR_LEANCLOUD_APP_KEY");
		AVOSCloud.setLastModifyEnabled(true);
	}

}
