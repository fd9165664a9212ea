/*
 * Both buttons of the net_work layout share one click handler that tells them apart by view id,
 * and each choice ends this screen.
 */
package initStart;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;

import com.example.zhiyuanmishu.R;

/**
 * Shown when there is no network: opens the system's network settings or goes back.
 */
public class NetWorkActivity extends Activity implements View.OnClickListener {
	Button netWorkSet;
	Button netWorkBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.net_work);
		netWorkSet = (Button) findViewById(R.id.net_work_set);
		netWorkBack = (Button) findViewById(R.id.net_work_back);
		netWorkSet.setOnClickListener(this);
		netWorkBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.net_work_set:
			startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
			// Finishing after opening the settings means coming back from them does not land on
			// this screen again.
			finish();
			break;
		case R.id.net_work_back:
			finish();
			break;
		}
	}
}
