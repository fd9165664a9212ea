/*
 * Lists the colleges that offer the first searched major and opens a college's detail page on tap.
 * The names come from the "subject_college" JSON array of the first entry in
 * zensaFenActivity.searchResult. A tap looks the name up in a bundled SQLite table to get its
 * search_id, which is passed as an extra to CollegeDetailActivity. The database opens in onCreate
 * and closes in onDestroy, so it stays open for the fragment's life.
 */
package zensaFen;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.LogUtil;
import com.example.zhiyuanmishu.R;
import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;

import fensaZo.CollegeDetailActivity;

public class showSubjectCollegeFragment extends Fragment implements AdapterView.OnItemClickListener{

	ListView lv;
	SQLiteDatabase db;  
    Cursor cursor;
    
    
    Intent intent;
	
    DBManager dbHelper;
	/**
	 * Captured from the static list when the fragment object is constructed and not read again
	 * afterwards.
	 */
	List<AVObject> searchResult=zensaFenActivity.searchResult;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		intent=new Intent(getActivity(),CollegeDetailActivity.class);
		initDataBase();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.subject_college, container,
				false);
		lv=(ListView) rootView.findViewById(R.id.subject_college_list);
		
		JSONArray result=searchResult.get(0).getJSONArray("subject_college");
		
		try {
			// Elements are converted with toString, so non-string entries still appear as text; a
			// JSONException leaves the list with no adapter or click listener.
			String[] subjectCollege=new String[result.length()];
			for(int i=0;i<result.length();i++){
				LogUtil.log.d("查询结果", result.get(i).toString());
				subjectCollege[i]=result.get(i).toString();
			}
			subjectCollegeAdapter adapter=new subjectCollegeAdapter(getActivity(), subjectCollege);		//简单实现，有待优化
			// The swing-in wrapper animates rows from the bottom and needs the ListView set on it
			// before it becomes the list's adapter.
			SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(adapter);
			swingBottomInAnimationAdapter.setAbsListView(lv);
			lv.setAdapter(swingBottomInAnimationAdapter);
			
			lv.setOnItemClickListener(this);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return rootView;
	}

	public String httpget(String num) {
		String result = "";
		// Blocks the calling thread on a GET to the configured API host, with num appended as
		// uni_id. The body is decoded as UTF-8 only for status 200; any other status or an I/O
		// error returns "".
		String url = com.example.zhiyuanmishu.BuildConfig.apiHost() + "/api-school?uni_id="+num;
		HttpGet httpGet = new HttpGet(url);
		try {
			HttpResponse httpResponse = new DefaultHttpClient().execute(httpGet);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				result = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	private void initDataBase(){
		// DBManager is given the raw resource college_name, and the table is then opened directly
		// from the file path DBManager.DB_PATH + "/college_name.db".
		dbHelper = new DBManager(getActivity(),"college_name.db",R.raw.college_name);
		dbHelper.openDatabase();
		db=SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH+"/" + "college_name.db", null);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		TextView subjectCollege=(TextView) view.findViewById(R.id.subject_college);
		// The college name is matched whole. Only the first matching row is used, and if nothing
		// matches the tap does nothing.
		cursor = db.rawQuery("select * from college_name where name like ?", new String[] { subjectCollege.getText().toString() });
		if(cursor.moveToNext()){
			intent.putExtra("search_id",cursor.getString(cursor.getColumnIndex("search_id")));
			startActivity(intent);
		}
		cursor.close();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		db.close();
		dbHelper.closeDatabase();
	}
	
	
}
