/*
 * makeText_2 inflates tips_toast, puts the text in tips_msg and centres the toast vertically.
 * setIcon and setText later look up views in that same inflated layout, so they work on a toast
 * made by makeText_2.
 */
package initStart;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zhiyuanmishu.R;

/**
 * A toast of its own layout, an icon beside a text; both can change while it shows.
 */
public class TipsToast extends Toast {

	public TipsToast(Context context) {
		super(context);
	}

	public static TipsToast makeText_2(Context context, CharSequence text, int duration) {
		TipsToast tipsToast = new TipsToast(context);
		View view = LayoutInflater.from(context).inflate(R.layout.tips_toast, null);
		TextView tipsMsg = (TextView) view.findViewById(R.id.tips_msg);
		tipsMsg.setText(text);
		tipsToast.setView(view);
		tipsToast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		tipsToast.setDuration(duration);
		return tipsToast;
	}

	/**
	 * A TipsToast from the bare constructor has no such view to search.
	 */
	public void setIcon(int iconResId) {
		ImageView tipsIcon = (ImageView) getView().findViewById(R.id.tips_icon);
		tipsIcon.setImageResource(iconResId);
	}

	/**
	 * Overridden so new text goes into tips_msg of the custom layout.
	 */
	@Override
	public void setText(CharSequence s) {
		TextView tipsMsg = (TextView) getView().findViewById(R.id.tips_msg);
		tipsMsg.setText(s);
	}
}
