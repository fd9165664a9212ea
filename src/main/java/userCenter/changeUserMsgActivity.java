/*
 * Lets a signed-in user edit a profile. onCreate fills the form from the current AVUser's stored
 * fields and from the avatar held by UserCenterActivity, and taps on the choice fields open
 * pickers bound to their TextViews. A new avatar comes back from SelectUserImageActivity through
 * onActivityResult and replaces bitmap. Saving runs in two background steps: the bitmap is
 * uploaded as an AVFile first, and the file and the form's text are written to the user and saved
 * only when that upload succeeds. The loading dialog opened before the upload is dismissed by
 * whichever callback ends the chain, and a successful save closes the screen.
 */
package userCenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import prirarel.CircleImageView;
import prirarel.LoadingDialog;
import prirarel.chooseProvence;
import prirarel.dialogWindows;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.SaveCallback;
import com.example.zhiyuanmishu.R;

import java.io.ByteArrayOutputStream;

import melleLia.SelectUserImageActivity;

/**
 * 更改用户资料界面
 *
 */
public class changeUserMsgActivity extends Activity implements View.OnClickListener
{
	EditText changeHoneyName,changeUserAge;
	TextView changeUserSex,changeUserSubjectType,changeUserGrade,changeUserProvence;
	CircleImageView changeUserImage;
	Button changeUploadUserMsg;
	Button changeImg;
	/**
	 * Image that will be uploaded: set by setUserImage when the form is filled, replaced by
	 * onActivityResult, and encoded to bytes in updateUserMsg.
	 */
	Bitmap bitmap;
	/**
	 * Created in updateUserMsg and read by updateUserLeftMsg only after its upload succeeds, so
	 * the user record points at a file that is already saved.
	 */
	AVFile avFile;
	/**
	 * Created for each save in updateUserMsg and dismissed in both the success and the failure
	 * callbacks.
	 */
	LoadingDialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.write_user_msg);
		setActionBar();
		// initView must run before setUserMsg, which writes into the views that initView looks up.
		initView();
		setUserMsg();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 matches the startActivityForResult call for change_img. The reply is
		// expected to carry a bundle under "userImg" that holds the bitmap under the same key.
		// Backing out of the picker also gives code 0, with no data, and keeps the current image.
		if(requestCode==0&&resultCode==0&&data!=null)
		{
			Bundle bundle=data.getBundleExtra("userImg");
			bitmap=bundle.getParcelable("userImg");
			changeUserImage.setImageBitmap(bitmap);
		}
	}

	private void initView() 
	{
		changeUserImage=(CircleImageView)findViewById(R.id.write_user_img);
		changeUserAge=(EditText)findViewById(R.id.user_age);
		changeUserSex=(TextView)findViewById(R.id.user_sex);
		changeUserSubjectType=(TextView)findViewById(R.id.user_subject_type);
		changeUserGrade=(TextView)findViewById(R.id.user_grade);
		changeUploadUserMsg=(Button)findViewById(R.id.upload_user_msg);
		changeHoneyName=(EditText)findViewById(R.id.honey_name);
		changeUserProvence=(TextView)findViewById(R.id.user_provence);
		changeImg=(Button)findViewById(R.id.change_img);
		
		changeUploadUserMsg.setOnClickListener(this);
		changeImg.setOnClickListener(this);
		changeUserGrade.setOnClickListener(this);
		changeUploadUserMsg.setOnClickListener(this);
		changeUserProvence.setOnClickListener(this);
		changeUserSex.setOnClickListener(this);
		changeUserSubjectType.setOnClickListener(this);
	}
	
	/**
	 * 初始化用户个人资料
	 */
	private void setUserMsg()
	{
		AVUser currentUser = AVUser.getCurrentUser();
		// The fields are filled only for a non-anonymous user; otherwise the form keeps the
		// layout's own values.
		if (!currentUser.isAnonymous()) 
		{
			// These are the same keys that updateUserLeftMsg writes, so a saved form reloads as it
			// was entered.
			String UserName = currentUser.getString("honeyName");
			String UserSubjectType = currentUser.getString("SubjectType");
			String UserGrade = currentUser.getString("UserGrade");
			String UserLocation = currentUser.getString("UserLocation");
			String UserAge = currentUser.getString("UserAge");
			String UserSex = currentUser.getString("UserSex");
			setUserImage();
			changeHoneyName.setText(UserName);
			changeUserSubjectType.setText(UserSubjectType);
			changeUserGrade.setText(UserGrade);
			changeUserProvence.setText(UserLocation);
			changeUserSex.setText(UserSex);
			changeUserAge.setText(UserAge);
		}
	}
	private void setUserImage()
	{
		bitmap=UserCenterActivity.UserImagebitmap;
		// When that screen has no avatar, this one shows and saves the default, as
		// WriteUserMsgActivity does.
		if(bitmap==null)
		{
			bitmap=BitmapFactory.decodeResource(getResources(), R.drawable.user_model);
		}
		changeUserImage.setImageBitmap(bitmap);
	}
	
	//上传用户左边除头像外的所有信息到服务器
	private void updateUserLeftMsg(final AVUser currentUser)
	{
		// avFile was saved in updateUserMsg before this call, so the user stores a reference to an
		// uploaded file.
		currentUser.put("UserImage", avFile);
		currentUser.put("honeyName", changeHoneyName.getText().toString());
		currentUser.put("UserAge", changeUserAge.getText().toString());
		currentUser.put("SubjectType", changeUserSubjectType.getText().toString());
		currentUser.put("UserSex", changeUserSex.getText().toString());
		currentUser.put("UserGrade", changeUserGrade.getText().toString());
		currentUser.put("UserLocation", changeUserProvence.getText().toString());
		// Both outcomes close the dialog, but only success finishes the activity, so after a
		// failure the edited form stays open for another try.
		currentUser.saveInBackground(new SaveCallback() 
		{
			
			@Override
			public void done(AVException e)
			{
				if(e==null)
				{
					dialog.dismiss();
					Toast.makeText(getApplicationContext(), "资料修改成功", Toast.LENGTH_LONG).show();
					finish();
				}
				else
				{
					dialog.dismiss();
					Toast.makeText(getApplicationContext(), "资料保存失败，请重试", Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	
	
	//上传用户发送的资料
	private void updateUserMsg()
	{
			AVUser currentUser = AVUser.getCurrentUser();
			if(currentUser!=null)
			{
				// A new AVFile named after the username is created on each save, and its bytes
				// come from Bitmap2Bytes.
				avFile = new AVFile(currentUser.getUsername(),Bitmap2Bytes(bitmap));
				// Outside touches don't dismiss the dialog; it is closed only by the save
				// callbacks.
				dialog=new LoadingDialog(this, "正在保存个人资料");
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
				avFile.saveInBackground(new SaveCallback() 
				{
					
					@Override
					public void done(AVException e)
					{
						if(e==null)
						{
							// The user fields are saved only after the avatar upload succeeds; if
							// the upload fails, nothing is written to the user.
							updateUserLeftMsg(currentUser);
						}
						else {
							dialog.dismiss();
							Toast.makeText(getApplicationContext(), "头像上传失败", Toast.LENGTH_LONG).show();
						}
					}
				});
				
			}
			else 
			{
				// dialog is set only once a save has started, so on a first attempt without a user
				// it is still null here.
				if(dialog!=null)
				{
					dialog.dismiss();
				}
				Toast.makeText(getApplicationContext(), "您是游客身份，请登陆", Toast.LENGTH_LONG).show();
			}
	}
		
	//把Bitmap 变成 byte
	private byte[] Bitmap2Bytes(Bitmap bm)
		{
		  ByteArrayOutputStream baos = new ByteArrayOutputStream();  
		  // PNG is lossless, so the quality value 100 is ignored and the full bitmap is kept.
		  bm.compress(Bitmap.CompressFormat.PNG, 100, baos);  
		  return baos.toByteArray();  
		}
		
	private void setActionBar()
	{
		getActionBar().setCustomView(R.layout.change_user_msg_actionbar);
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setDisplayShowHomeEnabled(false);
		getActionBar().setDisplayShowCustomEnabled(true);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId()) 
		{

		case R.id.change_img:
			Intent intentChangImg=new Intent(changeUserMsgActivity.this,SelectUserImageActivity.class);
			startActivityForResult(intentChangImg, 0);
			break;
		case R.id.user_sex:
			// Each picker is given the TextView it is bound to and a fixed option list; whatever
			// that TextView shows is what updateUserLeftMsg saves.
			String[] sexOptions={"男生","女生"};
			dialogWindows changeSex=new dialogWindows(this, changeUserSex, sexOptions,"请选择性别");
			changeSex.showDialog();
			break;
		case R.id.user_subject_type:
			String[] subjectOptions={"文科","理科"};
			dialogWindows changeSubject=new dialogWindows(this, changeUserSubjectType, subjectOptions,"请选择科别");
			changeSubject.showDialog();
			break;
		case R.id.user_grade:
			String [] gradeOptions={"高一","高二","高三","高中毕业","初中生"};
			dialogWindows changeGrade=new dialogWindows(this, changeUserGrade, gradeOptions,"请选择年级");
			changeGrade.showDialog();
			break;
		case R.id.user_provence:
			// The province picker is given changeUserProvence, whose text is saved as
			// UserLocation.
			chooseProvence chooseprovence=new chooseProvence(this,changeUserProvence);
			chooseprovence.choosePro();
			break;
		case R.id.upload_user_msg:
			updateUserMsg();
			break;
		default:
			break;
		}	
	}
}
