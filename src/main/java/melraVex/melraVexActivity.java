/*
 * Collects a score, a subject type and a province, then starts intelligenceAsyncTask with them. It
 * stores itself in the static context that the task and the adapter use for toasts, inflation and
 * starting the results screen, so initView must run before any search. The subject type comes from
 * the checked radio button's tag and defaults to "2". The province code comes from chooseProvence,
 * which is read at start and again for each search.
 */
package melraVex;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import prirarel.LoadingDialog;
import prirarel.chooseProvence;

import com.avos.avoscloud.LogUtil;
import com.example.zhiyuanmishu.R;

public class melraVexActivity extends FragmentActivity implements
		RadioGroup.OnCheckedChangeListener, View.OnClickListener {
	/**
	 * Public and static; it holds whatever chooseProvence returned most recently.
	 */
	public static String studentProvenceCode;
	EditText score;
	TextView studentLocation;
	String studentType = "2";
	Button bn;
	RadioGroup group;
	chooseProvence chooseprovence;
	AlertDialog.Builder builder;
	final String[] provenceName = { "安徽", "北京", "福建", "甘肃", "广东", "广西", "贵州","海南", "河北", "河南", "黑龙江", "湖北", "湖南",
			"吉林", "江苏", "江西", "辽宁", "内蒙古", "宁夏", "青海", "山东", "山西", "陕西", "上海", "四川",
			"天津", "西藏", "新疆", "云南", "浙江", "重庆" };
	final String[] provenceCode = { "34", "11", "35", "62", "44", "45", "52","46", "13", "41", "23", "42", "43", "22", "32", "36", "21",
			"15", "64", "63", "37", "14", "61", "31", "51", "12", "54", "65","53", "33", "50" };
	static Context context;
	LoadingDialog dialog; 
	ImageView back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.intelligence_recommend3);
		setActionBar();
		initView();
	}

	void setActionBar() {
		getActionBar().setCustomView(R.layout.intelligence_actionbar);
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setDisplayShowHomeEnabled(false);
		getActionBar().setDisplayShowCustomEnabled(true);
	}

	void initView() {
		score = (EditText) findViewById(R.id.score);
		studentLocation = (TextView) findViewById(R.id.student_location);
		bn = (Button) findViewById(R.id.intelligence_search);
		group = (RadioGroup) findViewById(R.id.student_choose_type);
		back = (ImageView) findViewById(R.id.intell_back);
		score.setOnClickListener(this);
		back.setOnClickListener(this);
		group.setOnCheckedChangeListener(this);
		studentLocation.setOnClickListener(this);
		bn.setOnClickListener(this);
		// Must be set before a search runs, because the task's onPostExecute and the adapter use
		// it.
		context = this;
		chooseprovence = new chooseProvence(this, studentLocation);
		studentProvenceCode = chooseprovence.getProvence();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		int radioButtonId = group.getCheckedRadioButtonId();
		RadioButton rb = (RadioButton) findViewById(radioButtonId);
		// The checked button's tag must be non-null; its string value is sent as the subtype
		// argument.
		studentType = rb.getTag().toString();
		LogUtil.log.d("选择结果是", score.getText() + "  "+ studentLocation.getText() + "  " + rb.getText());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.intell_back:
			finish();
			break;
		case R.id.score:
			// Setting the same text again and then selecting all lets a tap replace the whole
			// score in one go.
			score.setText(score.getText().toString());
			score.selectAll();
			break;
		case R.id.student_location:
			chooseprovence.choosePro();
			break;
		case R.id.intelligence_search:
			// Each search creates a new dialog; the task dismisses it in onPostExecute.
			dialog = new LoadingDialog(this, "正在查询");
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			// Read again here so that a province picked after the screen opened is used.
			studentProvenceCode=chooseprovence.getProvence();
			intelligenceAsyncTask getIntelligenceCommentCollege = new intelligenceAsyncTask(dialog);
			LogUtil.log.d("aaaaa",score.getText().toString()+"  "+studentType+"  "+studentProvenceCode);
			// The order must match the task's arg[0], arg[1] and arg[2]: score, subtype, province.
			// The score is sent exactly as typed, even when empty.
			getIntelligenceCommentCollege.execute(score.getText().toString(),studentType,studentProvenceCode);
			break;
		default:
			break;
		}
	}
}
