/*
 * Maps a push or in-app link type to the screen it opens, building one Intent for that type and
 * starting it from the given Activity. The id and name arguments are passed as extras or wrapped
 * into a model, depending on the type. The three home-tab types open MainActivity only when the
 * call does not come from a push receiver.
 */
package com.valtavan.tuokebao.util;

import android.app.Activity;
import android.content.Intent;

import com.valtavan.tuokebao.MainActivity;
import com.valtavan.tuokebao.bean.MineModel;
import com.valtavan.tuokebao.bean.PushModel;
import com.valtavan.tuokebao.contant.Urls;
import com.valtavan.tuokebao.friend.BackMoneyDetail;
import com.valtavan.tuokebao.friend.TotalMoneyBackActivity;
import com.valtavan.tuokebao.news.News;
import com.valtavan.tuokebao.news.NewsDetail;
import com.valtavan.tuokebao.news.TaskOfToday;
import com.valtavan.tuokebao.news.TkbActives;
import com.valtavan.tuokebao.qenum.NewsEnum;
import com.valtavan.tuokebao.vip.MyOptionOfVip;
import com.valtavan.tuokebao.wallet.RecordDetail;
import com.valtavan.tuokebao.wallet.RecordOfWallet;

public class SkipUtils {

	/**
	 * At most one branch runs per call. A type with no matching branch, or a home-tab type while
	 * isPushReceiver is true, starts nothing. Detail screens get id under string_key, and list
	 * screens ignore id.
	 */
	public static void skip(Activity context, String id, String name,
			PushModel.PushEnum type, boolean isPushReceiver) {
		if (type.equals(PushModel.PushEnum.PAYMENT_LIST)) {
			Intent iten = new Intent(context, RecordOfWallet.class);
			context.startActivity(iten);

		} else if (type.equals(PushModel.PushEnum.PAYMENT_DETAILS)) {
			Intent iten = new Intent(context, RecordDetail.class);
			iten.putExtra("string_key", id);
			iten.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(iten);

		} else if (type.equals(PushModel.PushEnum.BONUS_LIST)) {
			Intent iten = new Intent(context, TotalMoneyBackActivity.class);
			iten.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(iten);

		} else if (type.equals(PushModel.PushEnum.BONUS_DETAILS)) {
			// The commission detail screen gets both the record id and the endpoint to load it
			// from, under string_key and string_key1.
			Intent iten = new Intent(context, BackMoneyDetail.class);
			iten.putExtra("string_key", id);
			iten.putExtra("string_key1",
					Urls.get_commission_detail);
			iten.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(iten);

		} else if (type.equals(PushModel.PushEnum.INFORMATION_DETAILS)) {
			Intent iten = new Intent(context, NewsDetail.class);
			iten.putExtra("string_key", id);
			iten.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(iten);

		} else if (type.equals(PushModel.PushEnum.INFO_LIST)) {
			Intent iten = new Intent(context, News.class);
			// name must exactly equal a NewsEnum constant name, since valueOf throws
			// IllegalArgumentException otherwise. The enum value itself is then put as a
			// Serializable extra.
			iten.putExtra("enum_key", NewsEnum.valueOf(name));
			iten.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(iten);

		} else if (type.equals(PushModel.PushEnum.MEMBER_DETAILS)) {
			Intent iten = new Intent(context, MyOptionOfVip.class);
			// id and name are wrapped together into one member-type model for the VIP options
			// screen instead of being passed as separate strings.
			MineModel.MemberTypeModel memberTypeModel = new MineModel.MemberTypeModel(id, name);
			iten.putExtra("serialize_object_key", memberTypeModel);
			iten.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(iten);

		} else if (type.equals(PushModel.PushEnum.WEBVIEW)) {
			// Same target and extra as INFORMATION_DETAILS, but without the new-task flag.
			Intent iten = new Intent(context, NewsDetail.class);
			iten.putExtra("string_key", id);
			context.startActivity(iten);

		} else if (type.equals(PushModel.PushEnum.DAILY_TASK)) {
			Intent iten = new Intent(context, TaskOfToday.class);
			context.startActivity(iten);

		} else if (type.equals(PushModel.PushEnum.ACT_LIST)) {
			Intent iten = new Intent(context, TkbActives.class);
			// setFlags replaces the whole flag set instead of adding to it; on this fresh Intent
			// the result is the same as addFlags.
			iten.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(iten);

		} else if (type.equals(PushModel.PushEnum.INFO_ACT_HOME) && !isPushReceiver) {
			Intent iten = new Intent(context, MainActivity.class);
			iten.putExtra("int", MainActivity.TAB_ZIXUN);
			context.startActivity(iten);

		} else if (type.equals(PushModel.PushEnum.FRIENDS_HOME) && !isPushReceiver) {
			Intent iten = new Intent(context, MainActivity.class);
			iten.putExtra("int", MainActivity.TAB_HAOYOU);
			context.startActivity(iten);

		} else if (type.equals(PushModel.PushEnum.HOME_PAGE) && !isPushReceiver) {
			Intent iten = new Intent(context, MainActivity.class);
			iten.putExtra("int", MainActivity.TAB_TUOKE);
			context.startActivity(iten);
		}
	}
}
