package searchLine;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import prirarel.LoadingDialog;

import com.example.zhiyuanmishu.BuildConfig;
import com.example.zhiyuanmishu.R;

/**
 * The score lines of the student's province, the code chooseProvence keeps, shown the way
 * briveZoActivity shows its page: a loading dialog covers it until the page finishes.
 */
public class searchLineActivity extends Activity {
	WebView show;
	LoadingDialog dialog;
	RelativeLayout webViewContainer;
	String Url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.college_detail);
		// Same store and default as chooseProvence.getProvence: 北京 is "11".
		String provenceCode = getSharedPreferences("studentLocation", 0).getString("studentLocationCode", "11");
		Url = BuildConfig.apiHost() + "/api-line?prov_id=" + provenceCode;
		dialog = new LoadingDialog(this, "正在载入");
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		webViewContainer = (RelativeLayout) findViewById(R.id.webview_container);
		show = (WebView) findViewById(R.id.show);
		show.setWebViewClient(new webViewClient());
		show.getSettings().setJavaScriptEnabled(true);
		show.getSettings().setDomStorageEnabled(true);
		show.loadUrl(Url);
	}

	@Override
	protected void onDestroy() {
		show.stopLoading();
		webViewContainer.removeAllViews();
		show.destroy();
		dialog.dismiss();
		super.onDestroy();
	}

	class webViewClient extends WebViewClient {
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			Toast.makeText(searchLineActivity.this, "加载失败，请重试！", Toast.LENGTH_LONG).show();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			dialog.dismiss();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}
}
