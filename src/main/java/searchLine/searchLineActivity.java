package searchLine;

import android.os.Bundle;

import briveZo.briveZoActivity;

import com.example.zhiyuanmishu.BuildConfig;

/**
 * The score lines of the student's province, the code that chooseProvence keeps, shown as
 * briveZoActivity shows its page.
 */
public class searchLineActivity extends briveZoActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Same store and default as chooseProvence.getProvence: 北京 is "11".
		String provenceCode = getSharedPreferences("studentLocation", MODE_PRIVATE).getString("studentLocationCode", "11");
		getIntent().putExtra("Url", BuildConfig.apiHost() + "/api-line?prov_id=" + provenceCode);
		super.onCreate(savedInstanceState);
	}
}
