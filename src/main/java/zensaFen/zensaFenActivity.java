/*
 * Runs the search screen for majors, where the SearchView suggests names from a bundled SQLite
 * table. Choosing a suggestion, a hot-search label, a history entry or a major from the category
 * fragment all go through searchMajor. That method records the term in the on-screen history,
 * queries the cloud "majorData" class, stores the hits in the static searchResult and starts
 * MajorDetailActivity, whose fragments read that list. The suggestion database opens in onStart
 * and closes in onStop. Search history is restored from SharedPreferences in init and written back
 * in finish.
 */
package zensaFen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import prirarel.LoadingDialog;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;
import com.example.zhiyuanmishu.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class zensaFenActivity extends FragmentActivity implements View.OnClickListener,SearchView.OnQueryTextListener, SearchView.OnSuggestionListener, chooseMajorFragment.Callbacks{

	private ImageButton back;
	private TextView clear_history;
	private SearchView sv;
	private Intent intent;
	private SQLiteDatabase db;  
    private Cursor cursor;
    /**
     * One static query object, reused by every call to searchMajor.
     */
    static AVQuery<AVObject> query=new AVQuery<AVObject>("majorData");		//构建查询
    /**
     * The query callback writes this just before starting MajorDetailActivity; the detail
     * fragments read it, so it must hold the latest result before they are created.
     */
    public static List<AVObject> searchResult;
    private Context context=this;
    
    private LinearLayout search_his_container;
    private LinearLayout major_container;
    private LinearLayout search_history;
    private DBManager dbHelper;
    /**
     * In-memory copy of the history, kept in the same order as the views in search_history and as
     * the recordN keys in preferences.
     */
    private ArrayList<String> history=new ArrayList<String>();
    
    //SharedPrefrence , 用于存储搜索历史
    private SharedPreferences preference;
    private SharedPreferences.Editor editor;
    //加载框
    private LoadingDialog dialog;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_major);
        setActionBar();					//设置actionbar样式
        init();
        initHotSearch();
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main2, menu);
        return true;
    }

    @Override
	protected void onStart() {
		super.onStart();
		initDataBase();
	}

	@Override
    protected void onStop() {
		super.onStop();
		// Paired with initDataBase in onStart, so the suggestion database is open only while the
		// activity is started.
		dbHelper.closeDatabase();
	}

	@Override
    public boolean onOptionsItemSelected(MenuItem item) {			//选择科目，弹出相应的view
    	super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
	        // Each menu item maps to a fixed category index, from philosophy 0 to art 11, which is
	        // passed to the chooseMajorFragment constructor.
	        case R.id.philosophy:			
	        	inputChooseSubject(0);
	            break;
	        case R.id.economics:
	        	inputChooseSubject(1);
				break;
	        case R.id.law:
	        	inputChooseSubject(2);
				break;
	        case R.id.education:
	        	inputChooseSubject(3);
				break;
	        case R.id.liter:
	        	inputChooseSubject(4);
				break;
	        case R.id.history:
	        	inputChooseSubject(5);
				break;
	        case R.id.science:
	        	inputChooseSubject(6);
				break;
	        case R.id.engineer:
	        	inputChooseSubject(7);
				break;
	        case R.id.rural:
	        	inputChooseSubject(8);
				break;
	        case R.id.medical:
	        	inputChooseSubject(9);
				break;
	        case R.id.management:
	        	inputChooseSubject(10);
				break;
	        case R.id.art:
	        	inputChooseSubject(11);
				break;
        }
        return true;
    }

	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.search_major_back:
			finish();
			break;
		case R.id.clean_his:			//清除搜索历史
			// Only memory and views are emptied here; the stored preferences change when finish
			// writes the now-empty list.
			search_history.removeAllViews();
			search_his_container.setVisibility(View.GONE);
			history.clear();
			break;
		}
	}
    
	void setActionBar(){
		getActionBar().setCustomView(R.layout.actionbar_search2);											//自定义actionbar布局
		getActionBar().setDisplayShowTitleEnabled(false);			//设置actionbat标题是否可见
		getActionBar().setDisplayShowHomeEnabled(false);			//设置APP图标是否可见		
		getActionBar().setDisplayShowCustomEnabled(true);		//控制actionbar自定义布局是否可见
		setOverflowShowingAlways();		//打开menu时，检测是否有实体按键，否则，系统默认menu为弹出，而不是actionbar上有menu图标
	}
	
	private void setOverflowShowingAlways() {			//实体按键显示
	    try {
	        ViewConfiguration config = ViewConfiguration.get(this);
	        Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
	        menuKeyField.setAccessible(true);
	        menuKeyField.setBoolean(config, false);
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	}
	
	@SuppressWarnings("deprecation")
	void init(){
		//保存、获取搜索历史
		preference=getSharedPreferences("searchHistory",MODE_PRIVATE);
		editor=preference.edit();
		
		back=(ImageButton) findViewById(R.id.search_major_back);
		sv=(SearchView) findViewById(R.id.sv);
		sv.setIconifiedByDefault(false);	
		sv.setQueryHint("输入查询专业名称");
		search_his_container=(LinearLayout)findViewById(R.id.search_his_container);		//装载搜索历史的容器
		major_container=(LinearLayout) findViewById(R.id.major_container);						//用于装载专业介绍，专业分类的容器
		search_history=(LinearLayout) findViewById(R.id.search_history);
		clear_history=(TextView) findViewById(R.id.clean_his);			//清除搜索历史控件
		
		//如果SharedPreference中没有保存搜索记录，则隐藏搜索记录的额view。
		if(preference.getAll().size()==0){
			search_his_container.setVisibility(View.GONE);
		}else{
			for(int i=0;i<preference.getAll().size();i++){
				addSearchHistory(preference.getString("record"+i,null));			//加载保存的搜索历史
				history.add(preference.getString("record"+i,null));						//恢复历史结合
			}
		}
		
		clear_history.setOnClickListener(this);
		intent=new Intent(this,MajorDetailActivity.class);
		back.setOnClickListener(this);
		sv.setOnQueryTextListener(this);
		sv.setOnSuggestionListener(this);
	}
	
	private void initHotSearch(){
		// The eight ids, the eight labels and the loop bound of 8 must stay in step; each label
		// starts a search for its own text.
		int[] rsId ={R.id.i0, R.id.i1, R.id.i2, R.id.i3, R.id.i4, R.id.i5, R.id.i6, R.id.i7};
		TextView[] hs=new TextView[rsId.length];
		String[] hotSearchSubject={"计算机科学与技术","法学","车辆工程"
				,"通信工程","电子信息工程","会计学","国际经济与贸易","新闻学"};
		for(int i=0;i<8;i++){
			hs[i]=(TextView) findViewById(rsId[i]);
			hs[i].setText(hotSearchSubject[i]);
			hs[i].setOnClickListener(new hotSearchResult(hotSearchSubject[i]));
		}
		
	}
	
	private void initDataBase(){
		dbHelper = new DBManager(this,"major_search.db",R.raw.major_search);
		dbHelper.openDatabase();
		db = dbHelper.getDatabase();
	}
	
	private void inputChooseSubject(int index){		//more选项，选择专业类别
		// replace swaps out any earlier category fragment in major_container instead of stacking
		// them.
		getSupportFragmentManager().beginTransaction().replace(R.id.major_container, new chooseMajorFragment(index)).commit();
		major_container.setVisibility(View.VISIBLE);
	}
	
	public void searchMajor(String chooseMajor){			//专业查询
		search_his_container.setVisibility(View.VISIBLE);
		
		//购物车样式的搜索历史
		if(!history.isEmpty()&&history.size()>6){
			search_history.removeAllViews();
			history.remove(0);
			for(int i=0;i<history.size();i++){
					addSearchHistory(history.get(i));
			   }
		}
		history.add(chooseMajor);
		addSearchHistory(chooseMajor);
		
		// An empty term adds no subject condition to the query.
		if(!chooseMajor.equals("")){
			query.whereContains("subject", chooseMajor);
		}
		
		
		query.setLimit(1000);										//设置查询结果的最大值
		// CACHE_ELSE_NETWORK returns a cached result for this query when one exists and goes to
		// the network only otherwise.
		query.setCachePolicy(AVQuery.CachePolicy.CACHE_ELSE_NETWORK);		//先从缓存中加载，缓存中没有时再查询网络
		Log.d("专业缓存查询", query.hasCachedResult()+"");
		
		// Touches outside the dialog do not close it; both branches of the callback dismiss it.
		dialog = new LoadingDialog(zensaFenActivity.this, "正在查询");
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		
		query.findInBackground(new FindCallback<AVObject>() {
		    public void done(List<AVObject> list, AVException e) {
		        if (e == null) {
		            dialog.dismiss();
		            searchResult=list;
		            major_container.setVisibility(View.GONE);
		            startActivity(intent);
		        } else {
        			dialog.dismiss();
		        	Toast.makeText(context, getResources().getString(R.string.net_problem), Toast.LENGTH_LONG).show();
		            Log.d("失败", "查询错误: " + e.getMessage());
		        }
		    }
		});
		
	}
	
	@Override
	public boolean onSuggestionSelect(int position) {
		return false;
	}

	@Override
	public boolean onSuggestionClick(int position) {
		// position indexes the cursor from the latest onQueryTextChange, which backs the
		// suggestions on screen.
		cursor.moveToPosition(position);
		String chooseMajor= cursor.getString(cursor.getColumnIndex("subject"));
		sv.setQuery(chooseMajor, false);
		searchMajor(chooseMajor);
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		
		return false;
	}

	@Override
	public boolean onQueryTextChange(String newText) {		//键盘上逐个字符输入时触发，刷新提示adapter
		String sql = "select * from major_data where subject like ?";
		Cursor replaced = cursor;
		// The term is wrapped in % on both sides, so typing "工程" matches any subject containing
		// it, such as "车辆工程".
		cursor = db.rawQuery(sql, new String[] { "%"+newText+"%" });
		SimpleCursorAdapter adapter = new SimpleCursorAdapter(this,
				R.layout.mytextview, cursor, new String[] { "subject" },
				new int[] { R.id.textview });
		sv.setSuggestionsAdapter(adapter);
		// The suggestions now show the new cursor, so the one they showed before is closed.
		if (replaced != null) {
			replaced.close();
		}
		return false;
	}
	@Override
	public void OnItemSelected(String message) {		//点击chooseMajorFragment中的专业对应的按钮时，执行这个方法
		searchMajor(message);
		Log.d("调用", message);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dbHelper.closeDatabase();
	}

	@Override
	public void finish() {											//销毁activity时，将历史记录保存到SharedPreference中
		super.finish();
		// On commit, SharedPreferences.Editor applies clear before the puts, so keys left from a
		// longer earlier history are removed while the current list is written from record0
		// onward.
		editor.clear();			//该语句保证kv的更新在历史结合不改变的情况下仍然能够刷新。
		for(int i=0;i<history.size();i++){	
			editor.putString("record"+i, history.get(i));	
		}
		editor.commit();
	}
	
	/**
	 * 加入Searchhistory及OnClickListener
	 * @param searchHis
	 */
	private void addSearchHistory(String searchHis){
		// init uses this too when restoring, so each saved entry gets the same view and
		// click-to-search listener as a new one.
		View lay=LayoutInflater.from(zensaFenActivity.this).inflate(R.layout.major_search_history, null);
		TextView searchHisItem= (TextView) lay.findViewById(R.id.search_his_item);
		searchHisItem.setText(searchHis);
		searchHisItem.setOnClickListener(new hotSearchResult(searchHisItem.getText().toString()));
		search_history.addView(lay);
	}
	
	public class hotSearchResult implements View.OnClickListener{
		
		String hotSearchresult;
		public hotSearchResult(String hotSearchresult){
			this.hotSearchresult=hotSearchresult;
		}
		
		@Override
		public void onClick(View v) {
			searchMajor(hotSearchresult);
			}
	}
	
}
