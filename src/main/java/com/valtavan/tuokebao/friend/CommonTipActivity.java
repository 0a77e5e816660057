/*
 * Shows a tip screen whose message and title come from the launching intent's extras, with a
 * button that opens InviteFriendActivity unless the caller's "boolean" extra hides it.
 */
package com.valtavan.tuokebao.friend;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valtavan.tuokebao.BaseActivity;
import com.valtavan.tuokebao.R;

public class CommonTipActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_common_tip);
		String tipCotent = getIntent().getStringExtra("string_key");
		String title = getIntent().getStringExtra("string_key1");
		// Defaults to false when the extra is absent, so the button stays visible unless the
		// caller asks otherwise.
		boolean hideBtn = getIntent().getBooleanExtra("boolean", false);
		
		TextView tvTip = (TextView) findViewById(R.id.tvTip);
		TextView tvSubmit = (TextView) findViewById(R.id.tvSubmit);
		tvTip.setText(tipCotent);
		setTitle(title);
		if(hideBtn){
			tvSubmit.setVisibility(View.GONE);
		}
		// The listener is set even when the button is hidden, since a gone view gets no taps.
		tvSubmit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(v.getContext(), InviteFriendActivity.class);
				startActivity(intent);
			}
		});
	}
}
