/*
 * Callbacks for playing an adapter item's MP3, reporting task completion with an int amount, and
 * reading or setting win-dialog state.
 */
package com.valtavan.tuokebao.selfinterface;

import com.valtavan.tuokebao.adapter.CustomerAdapter;
import com.valtavan.tuokebao.bean.CustomDataModel;

public interface onPlayerListener {

	void onMp3Player(CustomerAdapter adaper, CustomDataModel model, String intentStr);

	void onCompleteTask(int tkb, boolean showWinDialog);

	boolean hasCompleteTaskView();

	boolean hasWinDialog();

	void setHasWinDialog(boolean hasWinDialog);
}
