package com.valtavan.tuokebao.selfinterface;

import com.valtavan.tuokebao.adapter.CustomerAdapter;
import com.valtavan.tuokebao.bean.CustomDataModel;

public interface onPlayerListener {

	void onMp3Player(CustomerAdapter adaper, CustomDataModel model, String phone);

	void onCompleteTask(int item, boolean callsSuccess);

	boolean hasCompleteTaskView();

	boolean hasWinDialog();

	void setHasWinDialog(boolean b);
}
