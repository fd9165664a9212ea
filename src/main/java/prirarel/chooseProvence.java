/*
 * Shows a list dialog of provinces and records the choice. The tapped row's name goes into a
 * TextView and, together with its matching code, into the "studentLocation" preferences. The
 * dialog is built once in the constructor with this object as its click listener, so choosePro can
 * be called many times. getProvence puts the saved name back into the TextView and returns the
 * saved code. When nothing has been saved, it falls back to 北京 and 11.
 */
package prirarel;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.TextView;

public class chooseProvence implements DialogInterface.OnClickListener {
	TextView tv;
	Context context;
	AlertDialog.Builder builder;
	SharedPreferences preference;
	SharedPreferences.Editor editor;
	String choProvenceName;
	String  choProvenceCode;
	final String[] provenceName = new String[] { "安徽", "北京", "福建", "甘肃", "广东",
			"广西", "贵州", "海南", "河北", "河南", "黑龙江", "湖北",
			"湖南", "吉林", "江苏", "江西", "辽宁", "内蒙古",
			"宁夏", "青海", "山东", "山西", "陕西", "上海",
			"四川", "天津", "西藏", "新疆", "云南", "浙江", "重庆" };
	/**
	 * Parallel to provenceName by index; both arrays have 31 entries, so onClick's which picks a
	 * matching pair. For example, which 0 gives 安徽 and 34.
	 */
	final String[] provenceCode = new String[] { "34", "11", "35", "62", "44",
			"45", "52", "46", "13", "41", "23", "42", "43", "22", "32", "36",
			"21", "15", "64", "63", "37", "14", "61", "31", "51", "12", "54",
			"65", "53", "33", "50" };

	

	public chooseProvence(Context context, TextView tv) {
		this.tv = tv;
		this.context = context;
		this.builder = new AlertDialog.Builder(context);
		this.builder.setTitle("选择考生所在地");
		this.builder.setItems(provenceName, this);
		preference=context.getSharedPreferences("studentLocation", Context.MODE_PRIVATE);
		editor=preference.edit();
	}

	public void choosePro() {
		this.builder.create().show();
		
	}
	
	private void saveProvence(){
		// Name and code go into a single commit, so the stored pair stays matched.
		editor.putString("studentLocation", choProvenceName);
		editor.putString("studentLocationCode", choProvenceCode);
		editor.commit();
	}
	public String getProvence(){
		// Each key is read separately with its own default, and the defaults 北京 and 11 form a
		// matching pair.
		tv.setText(preference.getString("studentLocation", "北京"));
		return preference.getString("studentLocationCode", "11");
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		tv.setText(this.provenceName[which]);
		choProvenceName  = this.provenceName[which];
		choProvenceCode  = this.provenceCode[which];
		saveProvence();
	}

}
