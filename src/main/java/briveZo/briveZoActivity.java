/*
 * Shows a web page full screen in a WebView, with a loading dialog that outside touches don't
 * close until a page finishes. The address comes from the launching intent's "Url" extra, read in
 * onCreate and loaded in onStart. The inner client hides the dialog when a page finishes, shows a
 * toast on load errors and keeps link clicks inside the same WebView. onDestroy tears down the
 * dialog and the WebView.
 */
package briveZo;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import prirarel.LoadingDialog;

import com.avos.avoscloud.LogUtil;
import com.example.zhiyuanmishu.R;

public class briveZoActivity extends Activity{
    WebView show;
    ProgressBar pb;
    LoadingDialog dialog;
    Context context;
    RelativeLayout webViewContainer;
    String Url;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.college_detail);
        // The launching intent must carry extras with a "Url" string; with no extras at all
        // myBundle is null and the next line throws.
        Bundle myBundle = this.getIntent().getExtras();
        // 取值
        Url = myBundle.getString("Url");
        dialog=new LoadingDialog(this, "正在载入");
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        webViewContainer= (RelativeLayout) findViewById(R.id.webview_container) ;
        show = (WebView)findViewById(R.id.show);
        show.setWebViewClient(new webViewClient());
        show.getSettings().setJavaScriptEnabled(true);// 可用JS
        show.getSettings().setAppCacheEnabled(true);//设置启用缓存
        show.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        show.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        show.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        show.getSettings().setDomStorageEnabled(true);
        show.getSettings().setDatabaseEnabled(true);
        // Kept for the toast in the inner client's error callback.
        context = this;
    }

    @Override
    protected void onStart() {
        super.onStart();
        //加载需要显示的网页
        show.loadUrl(Url);
    }

    @Override
    protected void onDestroy() {
        // The loading dialog goes with the activity. The WebView is stopped and detached from its
        // container before it is destroyed, and all of this happens before super.onDestroy.
        dialog.dismiss();
        show.stopLoading();
        webViewContainer.removeAllViews();
        show.destroy();
        super.onDestroy();
    }

    class webViewClient extends WebViewClient {
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Toast.makeText(context, "加载失败，请重试！", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            LogUtil.log.d("fff", "完了");
            dialog.dismiss();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the link in this view and returning true keeps navigation inside this
            // WebView rather than handing it to another browser.
            view.loadUrl(url);
            return true;
        }

    }
}
