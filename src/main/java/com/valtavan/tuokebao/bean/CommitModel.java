/*
 * Report data: a title, content, a flag for whether today's report is done, and a list of billing
 * records.
 */
package com.valtavan.tuokebao.bean;

import android.text.TextUtils;

import java.util.ArrayList;

public class CommitModel {

	private String title;
	private String content;
	private boolean isTodayReported;
	private ArrayList<BillingRecordModel> records;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public boolean isTodayReported() {
		return isTodayReported;
	}

	public ArrayList<BillingRecordModel> getRecords() {
		return records;
	}

	public class BillingRecordModel {

		private String  bounty;
		private String  createTime;
		private String  id;
		private String  status;

		/**
		 * Returns "" instead of bounty when status is null, empty, or equal to either of the two
		 * listed values; any other status returns bounty unchanged.
		 */
		public String getFormotBounty(){
			return TextUtils.isEmpty(status)||"无效".equals(status)||"未确认".equals(status)?"":bounty;
		}

		public String getId() {
			return id;
		}

		public String getBounty() {
			return bounty;
		}

		public String getCreateTime() {
			return createTime;
		}

		public String getStatus() {
			return status;
		}

	}
}
