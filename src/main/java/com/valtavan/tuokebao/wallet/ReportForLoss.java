/*
 * Builds a screen from the report-for-loss layout and sets its title when created.
 */
package com.valtavan.tuokebao.wallet;

import android.os.Bundle;

import com.valtavan.tuokebao.BaseActivity;
import com.valtavan.tuokebao.R;

public class ReportForLoss extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires the superclass onCreate to run first.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_report_for_loss);
		setTitle(R.string.title_report_for_loss);
	}

	public void loss() {
		
	}
}
