/*
 * Runs the college search screen. Typing in the SearchView queries a bundled SQLite table of
 * college names for live suggestions, and the overflow menu opens pick lists whose choices become
 * filters. Both routes store conditions in searchTag and call Search. Search builds a fresh
 * AVQuery on CollegeData and hands it to searchInBack, whose callback replaces the list adapter
 * and shows the result count. Tapping a result looks its name up in the local table to get a
 * search_id, then opens CollegeDetailActivity. onCreate opens the database after init registers
 * the listeners, and onQueryTextChange and the item lookup both need that open handle.
 */
package fensaZo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;
import com.example.zhiyuanmishu.R;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;

import zensaFen.DBManager;

//============================= 搜索学校的类====================================

/* class chooseType implements OnClickListener
 * 抽具体方法，增强复用性。 chooseType 根据传入的三个变量 显示不同的条件筛选列表
 */

@SuppressLint("NewApi")
public class fensaZoActivity extends Activity implements View.OnClickListener,SearchView.OnQueryTextListener,SearchView.OnSuggestionListener,AdapterView.OnItemClickListener{
	ImageButton back;
	SearchView sv;
	ListView lv;
	LinearLayout container;
	LinearLayout lay;
	LinearLayout collegeSearchReslut;
	TextView searchNum;
	
	
	
	Intent intent;
	View lineContainer;
	AVQuery<AVObject> query = new AVQuery<AVObject>("CollegeData");
	// 用于保存所有的查询条件，以HashMap<String,String>存储 第一个变量为查询类型，第二个为存储查询条件
	Context context = this;
	/**
	 * Keys local_city, category_ranking, level and nature hold menu filters, and name holds a
	 * chosen suggestion. Filters stay until their chip is tapped, so a second choice narrows the
	 * first rather than replacing it.
	 */
	HashMap searchTag = new HashMap();
	// 以下为搜索提示数据库相关变量
	DBManager dbHelper;
	SQLiteDatabase db;
	/**
	 * Backs the suggestions currently shown. onQueryTextChange replaces it, and onSuggestionClick
	 * reads it by position.
	 */
	Cursor cursor;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_fragment);
		setActionBar();
		init();
		initDataBase();
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	// 选择按钮以后弹出选择列表
	@Override	 
	public boolean onOptionsItemSelected(MenuItem item) {
		// Each item builds a chooseType with a dialog title, the list to show and a category
		// number from 1 to 4, which the dialog's click handler switches on.
		super.onOptionsItemSelected(item);
	    switch (item.getItemId()) {
	    case R.id.local_search:
	       new chooseType("请选择大学所在地",new String[]{"安徽","北京","福建","甘肃","广东","广西","贵州",
	    		"海南","河北","河南","黑龙江","湖北","湖南","吉林","江苏","江西","辽宁","内蒙古","宁夏","青海","山东",
	    				"山西","陕西","上海","四川","天津","西藏","新疆","云南","浙江","重庆"},1).choose();
	        break;
	    case R.id.subject_areas_search:
	       new chooseType("请选择大学类别",new String[]{"财经","工科","军事","理工","林业","民族","农林",
	    		   "师范","医药","艺术","语言","政法","综合"},2).choose();
	        break;
	    case R.id.level_search:
	       new chooseType("请选择大学实力水平",new String[]{"211","985"},3).choose();
		   break;  
	    case R.id.type_search:
	       new chooseType("请选择大学办学性质",new String[]{"公立","私立"},4).choose();
	       break;  
	    }
	    return true;
	}
	

	/**
	 * Uses reflection to set ViewConfiguration's private sHasPermanentMenuKey to false, so the
	 * action bar shows an overflow button even on devices with a hardware menu key. If the field
	 * cannot be found or set, the exception is only printed and the menu keeps its default
	 * behaviour.
	 */
	private void setOverflowShowingAlways() {
		 try {
		        ViewConfiguration config = ViewConfiguration.get(this);
		        Field menuKeyField = ViewConfiguration.class
		                .getDeclaredField("sHasPermanentMenuKey");
		        menuKeyField.setAccessible(true);
		        menuKeyField.setBoolean(config, false);
		    } catch (Exception e) {
		        e.printStackTrace();
		    }
	}

	@Override
	public void onClick(View v) {// 返回查询结果的点击

		finish();

	}
	//初始化各个变量
	void init() {
		back = (ImageButton) findViewById(R.id.back);
		sv = (SearchView) findViewById(R.id.sv);
		lv = (ListView) findViewById(R.id.college_list);
		lay = (LinearLayout) findViewById(R.id.container2);
		searchNum = (TextView) findViewById(R.id.search_num);
		// One Intent is reused for every result tap, and its search_id extra is overwritten each
		// time.
		intent = new Intent(this,CollegeDetailActivity.class);
		// Keeps the search field expanded instead of collapsed to an icon.
		sv.setIconifiedByDefault(false);
		sv.setQueryHint("输入查询大学名称");
		lv.setOnItemClickListener(this);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		sv.setOnQueryTextListener(this);
		sv.setOnSuggestionListener(this);
	}
	//设置actionbar相关内容
	void setActionBar(){
		getActionBar().setCustomView(R.layout.actionbar_search);
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setDisplayShowHomeEnabled(false);
		getActionBar().setDisplayShowCustomEnabled(true);
		setOverflowShowingAlways();
	}

	/**
	 * Shows one pick dialog and manages the four removable condition chips in the container2
	 * layout. choose() registers the current instance as the listener of all four chips, so the
	 * most recent chooseType handles chip taps.
	 */
	public class chooseType implements View.OnClickListener {
		String tishi;// 选择框出现时的提示性文字
		String[] ChooseItem;
		int chooseNum;
		TextView cho_provence;//代表本地的“包含”TextView（显示以选择的省）
		TextView cho_category;//代表科目的“包含”TextView
		TextView cho_level;//显示以选择的大学层次TextView
		TextView cho_nature;//显示要查询的大学性质的TextView
		//构造函数：设置提示性文字，选择列表，最后一个参数代表查询类别（1-4）
		public chooseType(String tishi, String[] ChooseItem,int chooseNum) {
			this.tishi = tishi;
			this.ChooseItem = ChooseItem;
			this.chooseNum=chooseNum;
		}

		public void choose() {
			cho_provence = (TextView) lay.findViewById(R.id.cho_provence);// 显示以选择的省
			cho_category = (TextView) lay.findViewById(R.id.cho_category);//显示已选择类别
			cho_level = (TextView) lay.findViewById(R.id.cho_level);// 显示以选择的大学层次TextView
			cho_nature = (TextView) lay.findViewById(R.id.cho_nature);// 显示以选择的大学性质的TextView
			cho_provence.setOnClickListener(this);
			cho_category.setOnClickListener(this);
			cho_level.setOnClickListener(this);
			cho_nature.setOnClickListener(this);
			// 以下为各个选择列表中显示的名称
			final String[] provence = new String[] { "安徽", "北京", "福建", "甘肃", "广东",
					"广西", "贵州", "海南", "河北", "河南", "黑龙江", "湖北", "湖南", "吉林", "江苏",
					"江西", "辽宁", "内蒙古", "宁夏", "青海", "山东", "山西", "陕西", "上海", "四川",
					"天津", "西藏", "新疆", "云南", "浙江", "重庆" };
			final String[] category = new String[] { "财经", "工科", "军事", "理工", "林业",
					"民族", "农林", "师范", "医药", "艺术", "语言", "政法", "综合" };
			final String[] level = new String[] { "211", "985" };
			final String[] nature = new String[] { "公立", "私立" };
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(tishi);
			// which indexes the local array for the category, not ChooseItem. The two lists hold
			// the same entries in the same order, so both name the same value. For example,
			// picking index 1 under category 1 shows the chip "北京 ×" and stores local_city = 北京.
			builder.setItems(ChooseItem, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Every choice immediately re-runs the filter search with all conditions
					// stored so far.
					switch (chooseNum) {
					case 1:
						cho_provence.setText(provence[which] + " ×");
						cho_provence.setVisibility(View.VISIBLE);
						searchTag.put("local_city", provence[which]);
						Search(1);
						break;
					case 2:
						cho_category.setText(category[which] + " ×");
						cho_category.setVisibility(View.VISIBLE);
						searchTag.put("category_ranking", category[which]);
						Search(1);
						break;
					case 3:
						cho_level.setText(level[which] + " ×");
						cho_level.setVisibility(View.VISIBLE);
						searchTag.put("level", level[which]);
						Search(1);
						break;
					case 4:
						cho_nature.setText(nature[which] + " ×");
						cho_nature.setVisibility(View.VISIBLE);
						searchTag.put("nature", nature[which]);
						Search(1);
						break;
					}
				}
			});
			builder.create().show();
		}
		@Override
		public void onClick(View v) {
			// A tapped chip is hidden, its condition is dropped and the search runs again on what
			// remains. With no conditions left, the query has no constraint and returns
			// CollegeData rows up to the limit.
			switch (v.getId()) {
			case R.id.cho_provence:
				cho_provence.setVisibility(View.GONE);
				searchTag.remove("local_city");
				Search(1);
				break;
			case R.id.cho_category:
				cho_category.setVisibility(View.GONE);
				searchTag.remove("category_ranking");
				Log.d("是否存在",searchTag.containsValue(cho_category.getText())+"");
				Search(1);
				break;
			case R.id.cho_level:
				cho_level.setVisibility(View.GONE);
				searchTag.remove("level");
				Search(1);
				break;
			case R.id.cho_nature:
				cho_nature.setVisibility(View.GONE);
				searchTag.remove("nature");
				Search(1);
				break;
			}
		}
	}

	/**
	 * 调用大学查询函数
	 * @param searchType 为1的时候非搜索框查询，为0时为搜索框查询
	 */
	void Search(int searchType){
		// A new query is built on each call, so constraints from an earlier search do not carry
		// over through the shared field.
		query = new AVQuery<AVObject>("CollegeData");
		String[] Tag = new String[]{"local_city","category_ranking", "level", "nature" };
		if(searchType==0){
			// A name search uses only the name key and ignores any stored filters. The key must
			// already be set, which onSuggestionClick does before calling this.
			query.whereContains("name", searchTag.get("name").toString());//按名称查询
			searchInBack(query);
		}
		else{
			int n ;
			// Each stored filter adds a substring match on the field of the same name, and all of
			// them apply together to the one query.
			for ( n = 0; n <4; n++) {
				if (searchTag.containsKey(Tag[n])) {// 如果查询条件中含有条件
					query.whereContains(Tag[n],
							searchTag.get(Tag[n]).toString());
				}
			}
			searchInBack(query);
		}

	}
	/**
	 * 在后台进行查询
	 * @param query 指定一个AVQuery
	 */
	private void searchInBack(AVQuery<AVObject> query){
		// Caps the results at 1000, so the count text never exceeds 1000.
		query.setLimit(1000);
		query.findInBackground(new FindCallback<AVObject>() {//后台查询
			@Override
			public void done(List<AVObject> avObjects, AVException e) {
				// On success a new adapter replaces the list's contents. On failure the previous
				// results stay and only a toast appears.
				if (e == null) {
					CollegeSearchAdapter collegeSearchAdapter = new CollegeSearchAdapter(context, avObjects);
					lv.setAdapter(collegeSearchAdapter);
					searchNum.setText("共查询到"+avObjects.size()+"所学校");
					Log.d("成功", "查询到" + avObjects.size() + " 条符合条件的数据");
				} else {
					Toast.makeText(context, "咦，网络歇菜了", Toast.LENGTH_LONG).show();
					Log.d("失败", "查询错误: " + e.getMessage());
				}
			}
		});
	}
	/**
	 * 初始化学校数据库（用于提示性搜索）
	 */
	private void initDataBase() {
		// DBManager is given the raw resource holding the names table. After openDatabase, the
		// activity opens the same file by its path under DB_PATH, and that handle serves both
		// suggestions and result lookups.
		dbHelper=new DBManager(this, "college_name.db", R.raw.college_name);
		dbHelper.openDatabase();
		db = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH + "/"+ "college_name.db", null);
	}
	/**点击提示项时按该名称查询*/
	@Override
	public boolean onSuggestionClick(int position) {
		// position indexes the cursor that the last onQueryTextChange installed, so it matches the
		// row the user saw.
		cursor.moveToPosition(position);
		String choose = cursor.getString(cursor.getColumnIndex("name"));
		// false fills the box without submitting, so onQueryTextSubmit is not triggered by this.
		sv.setQuery(choose, false);
		searchTag.put("name", choose);
		Search(0);
		return false;
	}
    
	/**选中提示项时不做处理*/
	@Override
	public boolean onSuggestionSelect(int position) {
		return false;
	}
	/**显示下拉提示栏。*/
	@Override
	public boolean onQueryTextChange(String queryText) {
		// 获取指针
		Cursor replaced = cursor;
		// The text is bound as a parameter and wrapped in % on both sides, so typing "北京" matches
		// "北京大学" as well as any name containing it. An empty string matches every row.
		cursor = db.rawQuery("select * from college_name where name like ?", new String[] { "%" + queryText + "%" });
		SimpleCursorAdapter adapter = new SimpleCursorAdapter(this,R.layout.mytextview, cursor,new String[] { "name" },new int[] { R.id.textview });
		sv.setSuggestionsAdapter(adapter);
		// The suggestions now show the new cursor, so the one they showed before is closed.
		if (replaced != null) {
			replaced.close();
		}
		return false;
	}
	/**提交查询时不做额外处理*/
	@Override
	public boolean onQueryTextSubmit(String queryText) {
		// Typed text that is submitted starts no search; only a suggestion click or a menu filter
		// queries the server.
		return false;
	}
	/**点击查询出来的学校结果进入详情界面*/
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// The lookup key is the name displayed in the tapped row, not data from the adapter.
		TextView selectCollege = (TextView) view.findViewById(R.id.college_name);
		String selectCollegeName = selectCollege.getText().toString();
		// The name from the list row is matched whole, so a longer name that holds it is not taken.
		// With no match, nothing opens. The lookup has its own cursor, leaving the suggestions' one.
		Cursor found = db.rawQuery("select * from college_name where name like ?", new String[] { selectCollegeName });
		if(found.moveToNext()){
			intent.putExtra("search_id",found.getString(found.getColumnIndex("search_id")) );
			startActivity(intent);
		}
		found.close();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the activity's own handle on the database file first, then lets DBManager close
		// the one it opened.
		db.close();
		dbHelper.closeDatabase();
	}
}
