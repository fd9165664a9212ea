/*
 * The title feature is removed before setContentView, the order Window requires, and then the
 * message goes into loading_msg.
 */
package prirarel;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.example.zhiyuanmishu.R;

/**
 * A spinner with a message, shown while something loads.
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context, String message) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.loading_dialog);
		TextView loadingMsg = (TextView) findViewById(R.id.loading_msg);
		loadingMsg.setText(message);
	}
}
