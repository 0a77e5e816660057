package com.valtavan.tuokebao.friend;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valtavan.tuokebao.BaseActivity;
import com.valtavan.tuokebao.R;
import com.valtavan.tuokebao.adapter.FriendsAdapter;
import com.valtavan.tuokebao.bean.FriendModel;
import com.valtavan.tuokebao.bean.RequestBackModel;
import com.valtavan.tuokebao.contant.Constant;
import com.valtavan.tuokebao.contant.Urls;
import com.valtavan.tuokebao.http.AjaxCallBack;
import com.valtavan.tuokebao.mine.QrCodeOfMine;
import com.valtavan.tuokebao.net.Response;
import com.valtavan.tuokebao.selfinterface.onReLoadListener;
import com.valtavan.tuokebao.util.Utils;
import com.valtavan.tuokebao.view.xlistview.XListView;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 邀请好友：返现说明和四种邀请方式
 */
public class InviteFriendActivity extends BaseActivity implements FriendsAdapter.OnShareItemClick,
        onReLoadListener {

    private XListView mXListView;
    private IWXAPI api;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_record_of_wallet);
        setTitle("邀请好友");
        addBackImage(R.drawable.btn_back, null);
        mXListView = (XListView) findViewById(R.id.lvResult);
        mXListView.setPullRefreshEnable(false);
        mXListView.setPullLoadEnable(false);
        mXListView.setEmptyView(findViewById(R.id.rlEmptyView));
        api = WXAPIFactory.createWXAPI(this, Constant.APP_ID);
        api.registerApp(Constant.APP_ID);
        if (user != null && !TextUtils.isEmpty(user.getShareUrl())) {
            url = user.getShareUrl();
        } else {
            url = Urls.default_share;
        }
        requestBackMoneyTips();
    }

    private void requestBackMoneyTips() {
        getFinalHttp().post(Urls.request_back_money_tips, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                Response<RequestBackModel> response = new Gson().fromJson(t,
                        new TypeToken<Response<RequestBackModel>>() {
                        }.getType());
                if (response.getResultAndTip(InviteFriendActivity.this)) {
                    showInviteFriendTips(response.getResponse().getDescription(),
                            response.getResponse().getIntroCount());
                }
                setListViewEmpty(getString(R.string.no_data));
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                setListViewFail(InviteFriendActivity.this);
            }
        });
    }

    private void showInviteFriendTips(String content, int inviteNum) {
        List<FriendModel> fList = new ArrayList<FriendModel>();
        int[] drawIds = new int[] { R.drawable.icon_friend_2rq, R.drawable.icon_friend_contact,
                R.drawable.icon_friend_wechat, R.drawable.icon_friend_wechatcircle };
        int[] tips = new int[] { R.string.invite_friend, R.string.share_to_contact_friend,
                R.string.share_2_wechat_friend, R.string.share_2_wechatcircle_friend };
        for (int i = 0; i < drawIds.length; i++) {
            fList.add(new FriendModel("string_key", drawIds[i], getString(tips[i])));
        }
        FriendModel model = new FriendModel("string_key1", -1, null);
        model.setContent(content);
        fList.add(model);
        FriendsAdapter adapter = new FriendsAdapter(this, fList, null);
        adapter.setShareItemClick(this);
        adapter.setInviteNum(inviteNum);
        mXListView.setAdapter(adapter);
    }

    @Override
    public void onShareItemClick(int position) {
        switch (position) {
        case 0:
            startActivity(new Intent(this, QrCodeOfMine.class));
            break;
        case 1:
            startActivity(new Intent(this, InviteContactFriendsActivity.class));
            break;
        case 2:
            Utils.sendToFriend(api, false, url, getString(R.string.wechat_share_title),
                    getString(R.string.wechat_share_msg), this);
            break;
        case 3:
            Utils.sendToFriend(api, true, url, getString(R.string.wechat_share_title),
                    getString(R.string.wechat_share_msg), this);
            break;
        }
    }

    @Override
    public void onReLoad() {
        requestBackMoneyTips();
    }
}
