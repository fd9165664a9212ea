package melleLia;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.example.zhiyuanmishu.R;

/**
 * Offers a few avatars. A tap returns the picked one with result code 0, as a Bitmap parcelable
 * "userImg" in the Bundle extra "userImg", which is what its callers read.
 */
public class SelectUserImageActivity extends Activity implements View.OnClickListener {
	final int[] imageButtonId = { R.id.select_user_image_1, R.id.select_user_image_2,
			R.id.select_user_image_3 };
	final int[] imageId = { R.drawable.avatar_1, R.drawable.avatar_2, R.drawable.avatar_3 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_user_image);
		for (int i = 0; i < imageButtonId.length; i++) {
			ImageButton imageButton = (ImageButton) findViewById(imageButtonId[i]);
			imageButton.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < imageButtonId.length; i++) {
			if (v.getId() == imageButtonId[i]) {
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(), imageId[i]);
				Bundle bundle = new Bundle();
				bundle.putParcelable("userImg", bitmap);
				Intent data = new Intent();
				data.putExtra("userImg", bundle);
				setResult(0, data);
				finish();
			}
		}
	}
}
