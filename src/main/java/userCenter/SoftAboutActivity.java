/*
 * onCreate fills both views once: the label from this app's ApplicationInfo, and the versionName
 * the package manager holds for this package after a fixed prefix.
 */
package userCenter;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.example.zhiyuanmishu.R;

/**
 * The about page: the app's name and the version the package manager reports.
 */
public class SoftAboutActivity extends Activity {
	TextView softAboutName;
	TextView softAboutVersion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.soft_about);
		softAboutName = (TextView) findViewById(R.id.soft_about_name);
		softAboutVersion = (TextView) findViewById(R.id.soft_about_version);
		softAboutName.setText(getApplicationInfo().loadLabel(getPackageManager()));
		// The lookup is of the app's own package; if it fails, the exception is only logged and
		// the version view keeps its layout text.
		try {
			softAboutVersion.setText("版本 " + getPackageManager()
					.getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
