/*
 * Fills the major_present layout from one cloud AVObject: the name, code, degree, length of study,
 * courses, related majors, brief, practical teaching, goals, requirements and professional
 * knowledge. Every field except the name goes through changeMsg, so missing data shows a
 * placeholder.
 */
package zensaFen;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.avos.avoscloud.AVObject;
import com.example.zhiyuanmishu.R;

import java.util.List;

/**
 * Shows details of the first major in zensaFenActivity.searchResult. That list must be
 * non-empty by the time the view is created.
 */
public class showMajorDetailFragment extends Fragment {

	TextView majorName;
	TextView Rourse;
	TextView nearSubject;
	TextView subjectBrief;
	TextView practicalTeaching;
	TextView subjectTarget;
	TextView subjectDemand;
	TextView subjectProKnAb;
	TextView subjectMsg;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.major_present, container,
				false);
		
		majorName=(TextView)rootView.findViewById(R.id.major_name);
		subjectMsg=(TextView)rootView.findViewById(R.id.subject_msg);
		Rourse=(TextView)rootView.findViewById(R.id.rourse);
		subjectBrief=(TextView)rootView.findViewById(R.id.subject_brief);
		nearSubject=(TextView)rootView.findViewById(R.id.near_subject);
		practicalTeaching=(TextView)rootView.findViewById(R.id.practical_teaching);
		subjectTarget=(TextView)rootView.findViewById(R.id.subject_target);
		subjectDemand=(TextView)rootView.findViewById(R.id.subject_demand);
		subjectProKnAb=(TextView)rootView.findViewById(R.id.subject_pro_kn_ab);
		
		// Read from the static field each time the view is created, so the page reflects the most
		// recent search the activity stored.
		List<AVObject> searchResult=zensaFenActivity.searchResult;
		majorName.setText(searchResult.get(0).getString("subject"));
		// Code, degree and length of study share one TextView, with one labelled line each.
		subjectMsg.setText("专业代码："+changeMsg(searchResult.get(0).getString("subject_id"))
				+"\n授予学位："+changeMsg(searchResult.get(0).getString("degree"))
				+"\n修学年限："+changeMsg(searchResult.get(0).getString("educational")));
		Rourse.setText(changeMsg(searchResult.get(0).getString("rourse")));
		nearSubject.setText(changeMsg(searchResult.get(0).getString("near_subject")));
		subjectBrief.setText(changeMsg(searchResult.get(0).getString("subject_brief")));
		practicalTeaching.setText(changeMsg(searchResult.get(0).getString("practical_teaching")));
		subjectTarget.setText(changeMsg(searchResult.get(0).getString("target")));
		subjectDemand.setText(changeMsg(searchResult.get(0).getString("demand")));
		subjectProKnAb.setText(changeMsg(searchResult.get(0).getString("professional_kn_ab")));
		
		return rootView;
	}
	
	private String changeMsg(String Msg){
		String result;
		// "NaN" and the empty string both become the placeholder "暂无数据", and any other value is
		// shown unchanged. Because equals is called on the value itself, a null field throws
		// NullPointerException here.
		if(Msg.equals("NaN")||Msg.equals("")){
			result="暂无数据";
		}else result=Msg;
		
		return result;
	}

}
