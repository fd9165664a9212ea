/*
 * Completes an SMS password reset. The user enters the texted code and a new password, and on
 * success the app signs in with the phone number and the new password. The number arrives in the
 * "UserName" extra from ForgetPasswordActivity and is kept in a field for the login step. Reset
 * and login are chained callbacks, so the login starts only after the server has accepted the
 * code.
 */
package melleLia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.LogInCallback;
import com.avos.avoscloud.UpdatePasswordCallback;
import com.example.zhiyuanmishu.MainActivity;
import com.example.zhiyuanmishu.R;

public class PhoneRessetPasswordActivity extends Activity {
	EditText NewPassword;
	EditText SmsCode;
	Button Bn;
	String UserName;
	Context context;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initLeanCloud();
		setContentView(R.layout.phone_resset_password);
		context=this;
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		// getExtras must be non-null and must hold "UserName", so this screen has to be started
		// with that extra, as ForgetPasswordActivity does.
		UserName = bundle.getString("UserName");
		NewPassword = (EditText) findViewById(R.id.new_password);
		SmsCode = (EditText) findViewById(R.id.sms_code);
		Bn=(Button) findViewById(R.id.change_new_password);
		Bn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PhoneRessetPassWord(SmsCode.getText().toString(),NewPassword.getText().toString());
			
			}
		});
	}
	private void PhoneRessetPassWord(String smsCode, final String newPassword) {
		AVUser.resetPasswordBySmsCodeInBackground(smsCode, newPassword,new UpdatePasswordCallback() {
			@Override
			public void done(AVException e) {
				// On an error the callback does nothing, so the form stays as entered and the user
				// can press the button again.
				if(e==null){
					Toast.makeText(getApplicationContext(),"密码重置成功",Toast.LENGTH_LONG).show();
					// newPassword is final so the callback can capture it. The login runs in the
					// background while this activity finishes.
					LoginAndStartIntent(UserName, newPassword);
					PhoneRessetPasswordActivity.this.finish();
				}
			
			}
		});
	}
	private void initLeanCloud() {
		AVOSCloud.initialize(this, "YOUR_LEANCLOUD_APP_ID",
				"YOUR_LEANCLOUD_APP_KEY");
		AVOSCloud.setLastModifyEnabled(true);
	}
	private void LoginAndStartIntent(String UserName,String Password){
		AVUser.logInInBackground(UserName,Password, new LogInCallback() {

			@Override
			public void done(AVUser user, AVException e) {
				if (user != null) {
						Toast.makeText(getApplicationContext(), "登陆成功", Toast.LENGTH_LONG).show();
						Intent intentMainActivity=new Intent(context,MainActivity.class);
						startActivity(intentMainActivity);
						PhoneRessetPasswordActivity.this.finish();
				} else {
						// If the automatic login fails, the login screen is opened so the user can
						// sign in manually.
						Intent intentLogin=new Intent(context,LoginActivity.class);
						startActivity(intentLogin);
			}
			}
		});
	}

}
