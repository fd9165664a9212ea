/*
 * Runs a college-recommendation query off the UI thread and hands the result to the list screen.
 * doInBackground builds a GET URL from three string arguments, fetches the body with 5-second
 * connect and read timeouts, and returns it only on HTTP 200, otherwise null. onPostExecute
 * dismisses the dialog given to the constructor, then either shows a toast or parses the JSON into
 * a new adapter. It stores that adapter in a static field that intelligenceCollegeActivity reads
 * when it starts. Toasts and the activity launch go through melraVexActivity.context, which must
 * already be set.
 */
package melraVex;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import prirarel.LoadingDialog;

import com.avos.avoscloud.LogUtil;
import com.example.zhiyuanmishu.R;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class intelligenceAsyncTask extends AsyncTask<String, Void, String> {
	/**
	 * Assigned just before the results activity starts and read once by its initView, so it holds
	 * only the latest successful search.
	 */
	static intelligenceCollegeAdapter adapter;
	/**
	 * Set to true only by a connect or read timeout of this run; onPostExecute uses it to choose the toast.
	 */
	static boolean Flag = false;
	LoadingDialog dialog;
	public intelligenceAsyncTask(LoadingDialog dialog) {
		super();
		this.dialog=dialog;
	}
	@Override
	protected String doInBackground(String... arg) {
		// Cleared at the start of each run so a timeout from an earlier search cannot change this
		// run's toast.
		Flag = false;
		// Arguments are appended unencoded in the order score, subtype, prov_id, so callers must
		// pass at least three values in that order.
		String Url = com.example.zhiyuanmishu.BuildConfig.apiHost() + "/api-wish?score=" + arg[0]+ "&subtype=" + arg[1] + "&prov_id=" + arg[2];
		LogUtil.log.d("查询地址", Url);
		String result = null;
		HttpClient client = new DefaultHttpClient();
		// 请求超时  
		HttpConnectionParams.setConnectionTimeout(client.getParams(), 5 * 1000);
		// 读取超时 
		HttpConnectionParams.setSoTimeout(client.getParams(), 5 * 1000);
		HttpGet getMethod = new HttpGet(Url);
		try {
			HttpResponse response = client.execute(getMethod);
			int statusCode = response.getStatusLine().getStatusCode();// 返回码
			// Any other status leaves result null, which onPostExecute reports as a network
			// problem because Flag stays false.
			if (statusCode == 200) {// 200正常 其他就是错误// 返回的数据
				result = EntityUtils.toString(response.getEntity());
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch(ConnectTimeoutException cte) {
			Flag=true;
			System.out.println("请求服务器超时");  
			cte.printStackTrace();
		}catch(SocketTimeoutException ste){  
			Flag=true;
			System.out.println("服务器响应超时");  
			ste.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}  
		return result;
	}  
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		LogUtil.log.d("结果是",result);
		dialog.dismiss();
		// Null covers a timeout (Flag true) and every other failure or non-200 status.
		if(result==null){
			if(Flag){
				Toast.makeText(melraVexActivity.context.getApplicationContext(), "网站正在维护，请使用其他功能", Toast.LENGTH_LONG).show();
			}else{
				Toast.makeText(melraVexActivity.context.getApplicationContext(), melraVexActivity.context.getResources().getString(R.string.net_problem), Toast.LENGTH_LONG).show();
			}
			
		}else if(result.contains("<head>")){
			Toast.makeText(melraVexActivity.context.getApplicationContext(), "此项目正在维护，请使用其它功能", Toast.LENGTH_LONG).show();
		}else{
			try {
				JSONTokener jsonParser = new JSONTokener(result);
				JSONObject CollegeObject = (JSONObject) jsonParser.nextValue();
				// Expects a top-level object whose "state" is 1 on success, with the colleges
				// under res.school_list.
				if (CollegeObject.getInt("state") == 1) {
					JSONArray CollegeList = CollegeObject.getJSONObject("res").getJSONArray("school_list");
					// The adapter must be assigned before startActivity so the new screen's
					// onCreate finds it.
					adapter = new intelligenceCollegeAdapter(CollegeList);
					Intent intent = new Intent(melraVexActivity.context,intelligenceCollegeActivity.class);
					melraVexActivity.context.startActivity(intent);
				}else{
					
					Toast.makeText(melraVexActivity.context.getApplicationContext(), "暂无数据", Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e)
			{
				// A malformed body only prints the trace; no toast follows, and the dialog is
				// already gone.
				e.printStackTrace();
			}
		}
		
	}
}
