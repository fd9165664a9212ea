/*
 * Shows a bottom-anchored dialog that posts a reply to a topic or to one of its responses, then
 * raises the topic's reply counter. The caller passes a list whose element 0 is the topic, plus an
 * index into that list: index 0 means a reply to the topic's writer, and any other index means a
 * reply to that response's author. A click checks the text, and saveData then builds and saves a
 * Response object. Only after that save succeeds does increaseTopicResponseNum increment and save
 * the topic, close the dialog and recreate the host activity.
 */
package renvaNo;

import android.app.DialogFragment;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import prirarel.LoadingDialog;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.SaveCallback;
import com.example.zhiyuanmishu.R;

import java.util.List;

public class WriteResponseDialogFragment extends DialogFragment{
	Button WriteResponseOk;
	EditText WriteResponseContent;
	List<AVObject> avobject;
	int ResponseOrder;
	LoadingDialog dialog;
	/**
	 * ResponseOrder indexes avobject, and onCreateView and saveData both read that entry, so the
	 * list must still hold an element at that index.
	 */
	public WriteResponseDialogFragment(int ResponseOrder,List<AVObject> avobject){
		this.ResponseOrder=ResponseOrder;
		this.avobject=avobject;
	}
	/** Used by the system to rebuild the dialog when its activity is recreated. */
	public WriteResponseDialogFragment(){
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A rebuilt dialog has lost the topic and responses it replies to, so it closes; the
		// recreated activity loads them again.
		if(avobject==null){
			dismiss();
		}
	}
	@Override
	public void onStart() {
		super.onStart();
		DisplayMetrics dm = new DisplayMetrics();//  获取屏幕分辨率
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Stretches the window to the full screen width and keeps the height it already has.
		getDialog().getWindow().setLayout(dm.widthPixels, 
				getDialog().getWindow().getAttributes().height);// 设置宽度
		getDialog().getWindow().setGravity(Gravity.BOTTOM);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Must run before the layout is inflated into the dialog, because Android accepts window
		// feature requests only before content is set.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view=inflater.inflate(R.layout.write_response, container);
		WriteResponseOk=(Button)view.findViewById(R.id.write_response_ok);
		WriteResponseContent=(EditText)view.findViewById(R.id.write_response_content);
		// For a reply to a response, the hint names that response's author; a reply to the topic
		// keeps the layout's own hint.
		if(ResponseOrder!=0){
			WriteResponseContent.setHint("回复："+avobject.get(ResponseOrder).getAVObject("Responser").getString("honeyName"));
		}
		WriteResponseOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String MainText= WriteResponseContent.getText().toString();
				// Empty text only shows a toast and leaves the dialog open; nothing is saved.
				if(MainText==null||MainText.length()<=0){
					Toast.makeText(getActivity().getApplicationContext(), "您未输入回复内容", Toast.LENGTH_LONG).show();
				}
				else{
					uploadResponse();
				}
			}
		});
		return view;
	}
	private void uploadResponse(){
		AVUser currentUser=AVUser.getCurrentUser();
		saveData(currentUser);
	}
	private void saveData(AVUser currentUser){		
		AVObject ResponseObject=new AVObject("Response");
		// Index 0 is the topic itself, so the reply targets the topic's Writer and ResponseTo is
		// the string "0". Otherwise it stores the chosen response's object id and targets its
		// Responser.
		if(ResponseOrder!=0){
			ResponseObject.put("ResponseTo", avobject.get(ResponseOrder).getObjectId());
			ResponseObject.put("ResponseOfUserName", avobject.get(ResponseOrder).getAVObject("Responser").getString("honeyName"));
			ResponseObject.put("ResponseOfUserId", avobject.get(ResponseOrder).getAVObject("Responser").getObjectId());
		}
		else{
			ResponseObject.put("ResponseTo", "0");
			ResponseObject.put("ResponseOfUserName", avobject.get(ResponseOrder).getAVObject("Writer").getString("honeyName"));
			ResponseObject.put("ResponseOfUserId", avobject.get(ResponseOrder).getAVObject("Writer").getObjectId());
		}
		// Stores both the list index and a pointer to the topic, so the reply ties back to its
		// thread and to the entry it answers.
		ResponseObject.put("ResponseNumId", ResponseOrder);
		ResponseObject.put("TopicOf", avobject.get(0));
		ResponseObject.put("ResponseMainContent", WriteResponseContent.getText().toString());
		ResponseObject.put("Responser", currentUser);
		ResponseObject.put("ResponseOfMainText", avobject.get(ResponseOrder).getString("ResponseMainContent"));
		ResponseObject.put("IfSee", false);
		// An outside touch cannot cancel the loading dialog, so the user waits for the save
		// callback, which dismisses it on both paths.
		dialog=new LoadingDialog(getActivity(), "正在回复");
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		ResponseObject.saveInBackground(new SaveCallback() {
			@Override
			public void done(AVException e) {
				if (e == null) {
					dialog.dismiss();
					Toast.makeText(getActivity().getApplicationContext(),"回复成功", Toast.LENGTH_LONG).show();
					// The counter is raised only after the response itself is saved, so a failed
					// post leaves ResponseNum unchanged.
					increaseTopicResponseNum();
				}else {
					dialog.dismiss();
					Log.d("失败", "查询错误: " + e.getMessage());
					Toast.makeText(getActivity().getApplicationContext(),"回复失败，请重试", Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	private void increaseTopicResponseNum(){
		// The increment is recorded on the topic object and sent by the save that follows. On
		// success, the dialog closes and the host activity is recreated.
		avobject.get(0).increment("ResponseNum");
		avobject.get(0).saveInBackground(new SaveCallback() {
			@Override
			public void done(AVException e) {
				if (e == null) {
					dismiss();
					getActivity().recreate();
					Log.d("计数","计数成功");
				}else {
					// The response is saved already, so the dialog closes and is not posted twice.
					dismiss();
					Log.d("失败", "查询错误: " + e.getMessage());
					Log.d("计数","计数失败");
				}
			}
		});
	}
}
