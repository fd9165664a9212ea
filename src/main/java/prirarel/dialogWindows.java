/*
 * A reusable single-choice list dialog: the caller's strings become the items, the type argument
 * becomes the title, and tapping an item copies that string into the given TextView. The choice is
 * not stored anywhere else.
 */
package prirarel;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

public class dialogWindows implements DialogInterface.OnClickListener {
	TextView tv;
	AlertDialog.Builder builder;
	String[] text;
	public dialogWindows(Context context,TextView tv,String[] text,String type){
		this.tv = tv;
		this.builder = new AlertDialog.Builder(context);
		this.builder.setTitle(type);
		this.text = text;
		this.builder.setItems(text, this);
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		tv.setText(this.text[which]);
	}
	public void showDialog() {
		this.builder.create().show();
		
	}
}
