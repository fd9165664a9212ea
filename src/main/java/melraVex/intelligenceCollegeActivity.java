/*
 * Shows the colleges from the last search using the static adapter left by intelligenceAsyncTask,
 * and lets the user tap a row to expand or collapse its score history. The back image finishes the
 * screen.
 */
package melraVex;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.zhiyuanmishu.R;

public class intelligenceCollegeActivity extends Activity {
	ListView intelligenceLv;
	ImageView back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.intelligence_list);
		setActionBar();
		initView();

	}

	void setActionBar() {
		getActionBar().setCustomView(R.layout.intelligence_actionbar);
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setDisplayShowHomeEnabled(false);
		getActionBar().setDisplayShowCustomEnabled(true);
	}

	void initView() {
		intelligenceLv = (ListView) findViewById(R.id.intelligence_lv);
		back = (ImageView) findViewById(R.id.intell_back);
		back.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
				
			}});
		// Read once at creation, so it is null if no search has succeeded, and a later search does
		// not refresh a list that is already open.
		intelligenceLv.setAdapter(intelligenceAsyncTask.adapter);
		intelligenceLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				LinearLayout lay = (LinearLayout) view.findViewById(R.id.score_list_container);
				TextView showLine = (TextView) view.findViewById(R.id.show_line);
				// Toggles the tapped row's score container; show_line reads "∨" while it is open
				// and ">" while it is closed. A container that is INVISIBLE matches neither case
				// and is left as it is.
				switch(lay.getVisibility()) {
					case View.GONE:
						lay.setVisibility(View.VISIBLE);
						showLine.setText("∨");
						break;
					case View.VISIBLE:
						lay.setVisibility(View.GONE);
						showLine.setText(">");
						break;
				}
			}
		});
	}
}
