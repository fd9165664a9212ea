/*
 * Lists the top universities stored in the first search result and opens a college's detail screen
 * when its row is tapped. onCreate parses each entry of the "top_university" JSON array into a
 * name and level for TopCollegeAdapter, which onCreateView shows behind a bottom swing-in
 * animation. A click looks the row's name up in the bundled college_name.db SQLite database and
 * passes that row's search_id to CollegeDetailActivity. The database is opened in onCreate and
 * closed in onDestroy.
 */
package zensaFen;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.AVObject;
import com.example.zhiyuanmishu.R;
import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import fensaZo.CollegeDetailActivity;

public class topCollegeFragment extends Fragment implements AdapterView.OnItemClickListener{
    /**
     * Read when the fragment is constructed, so zensaFenActivity.searchResult must already hold
     * at least one object; onCreate uses only the first.
     */
    List<AVObject> searchResult=zensaFenActivity.searchResult;
    ListView topCollegeList;
    TextView topCollegeName;
    TextView topCollegeLevel;
    TextView topCollegeRanking;
    List<TopUniversity> topUniversityList=new ArrayList<TopUniversity>();
    Intent intent;
    DBManager dbHelper;
    SQLiteDatabase db;
    Cursor cursor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initDataBase();
        // Only the first search result's array is used; the result list must not be empty here.
        JSONArray result=searchResult.get(0).getJSONArray("top_university");
        // A single intent is built once and reused for every click, and each click overwrites its
        // search_id extra.
        intent = new Intent(getActivity(), CollegeDetailActivity.class);
        for(int i=0;i<result.length();i++){
            try {
                String item=result.get(i).toString();
                Log.d("item",item);
                // The name runs from after "name=" to the first comma, and the level from after
                // "level=" to the last comma. For the item "{name=Abc, level=985, rank=1}", the
                // name is taken from index 6 to index 9, giving "Abc", and the level from index 17
                // to index 20, giving "985". The level must therefore be the second-to-last field.
                String collegeName=item.substring(item.indexOf("name=")+5,
                        item.indexOf(","));
                String collegeLevel=item.substring(item.indexOf("level=")+6,
                        item.lastIndexOf(","));
                TopUniversity  topuniversity=new TopUniversity(collegeName,collegeLevel);
                topUniversityList.add(topuniversity);
            } catch (JSONException e) {
                // An entry that cannot be read is skipped, and the rest are still added.
                e.printStackTrace();
            }
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView=inflater.inflate(R.layout.top_college, container, false);
        topCollegeList=(ListView)rootView.findViewById(R.id.top_college_list);

        TopCollegeAdapter adapter=new TopCollegeAdapter(getActivity(),topUniversityList);
        SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(adapter);
        swingBottomInAnimationAdapter.setAbsListView(topCollegeList);
        topCollegeList.setAdapter(swingBottomInAnimationAdapter);
        topCollegeList.setOnItemClickListener(this);
        return rootView;
    }
    private void initDataBase(){
        // DBManager is given the raw college_name resource, and db is then opened from the file of
        // the same name under DBManager.DB_PATH.
        dbHelper=new DBManager(getActivity(),"college_name.db",R.raw.college_name);
        dbHelper.openDatabase();
        db=SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH+"/"
                + "college_name.db", null);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view,
                            int postion, long id) {
        // The college is looked up by the whole name shown in the clicked row.
        TextView topCollege=(TextView)view.findViewById(R.id.top_college_name);
        String nameSql = "select * from college_name where name like ?";
        // Without wildcards, LIKE compares the whole name, ignoring case for ASCII letters.
        cursor = db.rawQuery(nameSql, new String[] { topCollege.getText().toString() });
        // The break means only the first matching row opens the detail screen; with no match,
        // nothing opens.
        while (cursor.moveToNext()) {
            intent.putExtra("search_id",
                    cursor.getString(cursor.getColumnIndex("search_id")));
            startActivity(intent);
            break;
        }
        cursor.close();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the handle opened in initDataBase before the helper's own database.
        db.close();
        dbHelper.closeDatabase();
    }

}
