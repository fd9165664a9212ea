/*
 * A list adapter over an array of subject or college names that shows each name in a
 * subject_college_item row. The item at a position is the name string itself, and its id is the
 * position. The constructor logs every entry.
 */
package zensaFen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.avos.avoscloud.LogUtil;
import com.example.zhiyuanmishu.R;

import java.util.HashMap;
import java.util.Map;

public class subjectCollegeAdapter extends BaseAdapter {
    String[] subjectCollege;
    Context context;
    TextView subjectCollegeName;
    private Map<Integer,View> rowViews=new HashMap<Integer,View>();
    public subjectCollegeAdapter(Context con,String[] subjectCollege){
        this.subjectCollege=subjectCollege;
        context=con;
        for(int i=0;i<subjectCollege.length;i++){
            LogUtil.log.d("结果是",subjectCollege[i]);
        }
    }
    @Override
    public int getCount() {
        return subjectCollege.length;
    }

    @Override
    public Object getItem(int position) {
        return subjectCollege[position];
    }

    @Override
    public long getItemId(int id) {
        return id;
    }

    /**
     * Inflates subject_college_item and puts the name at this position into its subject_college
     * text view before returning the row.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView=rowViews.get(position);
        if(rowView==null){
             convertView=LayoutInflater.from(context).inflate(R.layout.subject_college_item, null);
             subjectCollegeName=(TextView)convertView.findViewById(R.id.subject_college);
             subjectCollegeName.setText(subjectCollege[position]);
             rowViews.put(position,rowView);
        }
        return convertView;
    }
}
