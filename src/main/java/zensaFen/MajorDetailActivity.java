/*
 * Hosts a three-page screen of major details, where each of three tab buttons switches which of
 * three fragments declared in the layout is visible. Every switch hides all three and shows one in
 * a single transaction. setActionBar runs before init so the custom bar is in place, and init
 * wires the buttons before setfragment fills the static fragments array that the click handler
 * indexes. Focus and click feed each other: gaining focus triggers a click, and a click requests
 * focus, so either input path switches pages.
 */
package zensaFen;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.ImageButton;

import com.example.zhiyuanmishu.R;

import java.lang.reflect.Field;

public class MajorDetailActivity extends FragmentActivity implements View.OnFocusChangeListener{

	Button MajorInstruct;
	Button MajorCollege;
	Button MajorRanking;
	ImageButton back;
	Intent intent;
	Context context;
	/**
	 * Index 0 is the instruction page, 1 the colleges page and 2 the ranking page, as the GetFocus
	 * switch assumes; setfragment fills it.
	 */
	public static Fragment[] fragments;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.major_detail);
		setActionBar();
		init();
	}

	void setActionBar(){
		getActionBar().setCustomView(R.layout.select_major_msg);
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setDisplayShowHomeEnabled(false);
		getActionBar().setDisplayShowCustomEnabled(true);
		setOverflowShowingAlways();
	}
	
	void init(){
		MajorInstruct=(Button) findViewById(R.id.major_instruction);
		MajorCollege=(Button) findViewById(R.id.major_college);
		MajorRanking=(Button) findViewById(R.id.major_ranking);
		back=(ImageButton) findViewById(R.id.major_activity_back);
						
		MajorInstruct.setOnClickListener(new GetFocus(MajorInstruct));
		MajorCollege.setOnClickListener(new GetFocus(MajorCollege));
		MajorRanking.setOnClickListener(new GetFocus(MajorRanking));
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		MajorInstruct.setOnFocusChangeListener(this);
		MajorCollege.setOnFocusChangeListener(this);
		MajorRanking.setOnFocusChangeListener(this);
		
		intent=getIntent();
		context=this;
		
		setfragment();
	}
	
	/**
	 * Uses reflection to set ViewConfiguration's private sHasPermanentMenuKey to false, so the
	 * action bar shows an overflow icon even on devices with a hardware menu key; if the field
	 * cannot be set, the exception is only printed and the default stays.
	 */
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
	
	public void setfragment(){											//设置碎片
		fragments=new Fragment[3];
		fragments[0]=getSupportFragmentManager().findFragmentById(R.id.fragment1);
		fragments[1]=getSupportFragmentManager().findFragmentById(R.id.fragment2);
		// Slot 2 takes the fragment with id fragment4, so the ranking page comes from that layout
		// entry.
		fragments[2]=getSupportFragmentManager().findFragmentById(R.id.fragment4);
		// Hiding all three before showing one gives the same result whichever page was visible; on
		// first open the instruction page shows.
		getSupportFragmentManager().beginTransaction()
		.hide(fragments[0])
		.hide(fragments[1])
		.hide(fragments[2])
		.show(fragments[0]).commit();
	}


	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		// A button that gains focus, for example by keyboard or d-pad, clicks itself, so moving
		// focus also switches pages.
		if(hasFocus)view.performClick();
	}
	
	public class GetFocus implements View.OnClickListener{
		Button bn;
		public GetFocus(Button bn){
			this.bn=bn;
		}

		@Override
		public void onClick(View view) {
			// Making the button focusable in touch mode lets a touch click move focus onto it,
			// which fires onFocusChange as well.
			bn.setFocusable(true);
			bn.setFocusableInTouchMode(true);
			bn.requestFocus();
			bn.requestFocusFromTouch();
			
			
			switch(view.getId()){
			case R.id.major_instruction:
				getSupportFragmentManager().beginTransaction()
				.hide(fragments[0])
				.hide(fragments[1])
				.hide(fragments[2])
				.show(fragments[0]).commit();
				break;
			case R.id.major_college:
				getSupportFragmentManager().beginTransaction()
				.hide(fragments[0])
				.hide(fragments[1])
				.hide(fragments[2])
				.show(fragments[1]).commit();
				break;
			case R.id.major_ranking:
				getSupportFragmentManager().beginTransaction()
				.hide(fragments[0])
				.hide(fragments[1])
				.hide(fragments[2])
				.show(fragments[2]).commit();
				
				break;
			}
		}
	}

	
		
	
}
