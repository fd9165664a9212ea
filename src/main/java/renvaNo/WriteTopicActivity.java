/*
 * Provides a screen for writing a new topic, with a title field, a body field, a post button and a
 * back button, all handled by onClick. Posting is refused for anonymous users. Otherwise, saveData
 * builds a Topic object with ResponseNum 0 and saves it in the background behind a loading dialog.
 * The screen closes on success and stays open with a toast on failure.
 */
package renvaNo;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import prirarel.LoadingDialog;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.SaveCallback;
import com.example.zhiyuanmishu.R;

public class WriteTopicActivity extends Activity implements View.OnClickListener {
	Context context;
	Button WriteTopicOk;
	ImageButton WriteTopicBack;
	EditText WriteTopicTitle;
	EditText WriteTopicMain;
	LoadingDialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Replaces the default title and home icon with the custom action bar layout before the
		// content is set.
		setActionBar();
		setContentView(R.layout.write_topic);
		context=this;
		WriteTopicTitle=(EditText)findViewById(R.id.write_topic_title);
		WriteTopicMain=(EditText)findViewById(R.id.write_topic_main);
		WriteTopicOk=(Button)findViewById(R.id.write_topic_ok);
		WriteTopicBack=(ImageButton)findViewById(R.id.write_topic_back);
		WriteTopicOk.setOnClickListener(this);
		WriteTopicBack.setOnClickListener(this);
	}
	private void uploadTopic(){
		AVUser currentUser=AVUser.getCurrentUser();
		// An anonymous user gets only a toast, and no object is sent.
		if(currentUser.isAnonymous()==false){
			saveData(currentUser);
		}
		else{
			Toast.makeText(getApplicationContext(), "您是游客身份，请先登陆", Toast.LENGTH_LONG).show();
		}
	}
	private void setActionBar(){
		getActionBar().setCustomView(R.layout.write_topic_actionbar);
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setDisplayShowHomeEnabled(false);
		getActionBar().setDisplayShowCustomEnabled(true);
	}
	private void saveData(AVUser currentUser){
		AVObject TopicObject=new AVObject("Topic");
		TopicObject.put("topicTitle", WriteTopicTitle.getText().toString());
		TopicObject.put("TopicMainContent", WriteTopicMain.getText().toString());
		TopicObject.put("Writer", currentUser);
		// The reply counter starts at 0; the response dialog raises it by one for each saved
		// reply.
		TopicObject.put("ResponseNum", 0);
		dialog=new LoadingDialog(this, "正在发帖");
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		TopicObject.saveInBackground(new SaveCallback() {
			@Override
			public void done(AVException e) {
				if (e == null) {
					dialog.dismiss();
					Toast.makeText(getApplicationContext(),"发帖成功", Toast.LENGTH_LONG).show();
					// The screen closes only on success; a failure keeps the typed title and body,
					// so the user can post again.
					finish();
				}else {
					dialog.dismiss();
					Toast.makeText(getApplicationContext(),"发帖失败，请重试", Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	@Override
	public void onClick(View v) {
		// Both buttons share this listener, and any other id is ignored.
		switch(v.getId()){
		case R.id.write_topic_ok:
			uploadTopic();
			break;
		case R.id.write_topic_back:
			finish();
			break;
		default:
			break;
		}
	}
}
