package fensaZo;

import android.os.Bundle;

import briveZo.briveZoActivity;

import com.example.zhiyuanmishu.BuildConfig;

/**
 * The page of the college whose id comes in the "search_id" extra, shown as briveZoActivity shows
 * its page.
 */
public class CollegeDetailActivity extends briveZoActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("Url", BuildConfig.apiHost() + "/api-school?uni_id="
				+ getIntent().getStringExtra("search_id"));
		super.onCreate(savedInstanceState);
	}
}
