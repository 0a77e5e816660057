/*
 * Shows a screen with the app name followed by the locally installed version. onCreate sets the
 * layout and title before init runs, because init looks up the version view from that layout.
 */
package com.valtavan.tuokebao.set;

import android.os.Bundle;
import android.widget.TextView;

import com.valtavan.tuokebao.BaseActivity;
import com.valtavan.tuokebao.R;
import com.valtavan.tuokebao.util.Utils;

public class AboutOfApp extends BaseActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_about_of_app);
		setTitle(R.string.title_about_of_app);
		init();
	}

	//初始化控件
	private void init(){
		TextView tvVersion = (TextView)findViewById(R.id.tvVersion);
		// The name and version are joined with no separator, so any spacing has to come from the
		// string resources.
		tvVersion.setText(getResources().getString(R.string.app_name)+Utils.getLocalVersion(this));
	}
}
