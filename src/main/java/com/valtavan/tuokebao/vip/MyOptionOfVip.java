/*
 * Shows the members tied to one membership type. The type comes as a serialized extra in the
 * launching Intent. loadData() sets the title and the empty view, then requests the type's member
 * list over HTTP. On success it parses a Gson-wrapped response and builds the adapter. It also
 * adds a footer that shows the invite level and opens the invite-friend screen. Whether the
 * request succeeds or fails, the empty-view message is set, and it appears only when the list has
 * no rows.
 */
package com.valtavan.tuokebao.vip;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valtavan.tuokebao.BaseActivity;
import com.valtavan.tuokebao.R;
import com.valtavan.tuokebao.adapter.MyOptionOfVipAdapter;
import com.valtavan.tuokebao.bean.MineModel;
import com.valtavan.tuokebao.bean.MineVipModel;
import com.valtavan.tuokebao.contant.Urls;
import com.valtavan.tuokebao.friend.InviteFriendActivity;
import com.valtavan.tuokebao.http.AjaxCallBack;
import com.valtavan.tuokebao.http.AjaxParams;
import com.valtavan.tuokebao.net.Response;
import com.valtavan.tuokebao.util.ViewUtils;

public class MyOptionOfVip extends BaseActivity {

    MineModel.MemberTypeModel memberTypeModel = null;
    ListView lvResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_my_option_of_vip);
        loadData();
    }

    private void loadData() {
        // Precondition: the caller must put a MineModel.MemberTypeModel under this key. A missing
        // extra fails at the getName() call just below.
        memberTypeModel = (MineModel.MemberTypeModel) getIntent().getSerializableExtra("serialize_object_key");
        setTitle(memberTypeModel.getName());
        AjaxParams params = new AjaxParams();
        params.put("memberTypeId", memberTypeModel.getId());
        lvResult = (ListView) findViewById(R.id.lvResult);
        // The list shows this view whenever its adapter is empty or has not been set, so it also
        // covers the state before the response arrives.
        lvResult.setEmptyView(findViewById(R.id.rlEmptyView));
        getFinalHttp().get(Urls.my_option_of_vip, params, new AjaxCallBack<String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String result) {
                // The anonymous TypeToken subclass keeps the generic argument, so Gson fills the
                // inner MineVipModel rather than a raw map.
                Response<MineVipModel> response = new Gson().fromJson(result,
                        new TypeToken<Response<MineVipModel>>() {
                        }.getType());
                // The adapter and footer are built only when this check passes. Otherwise the list
                // keeps showing the empty view.
                if (response.getResultAndTip(MyOptionOfVip.this)) {
                    MyOptionOfVipAdapter adapter = new MyOptionOfVipAdapter(memberTypeModel, response.getResponse()
                            .getMemberStatus(), MyOptionOfVip.this, response.getResponse().getMembers());
                    View footer = getLayoutInflater().inflate(R.layout.footer_lv_mine_vip, null);
                    TextView tvLevel = (TextView) footer.findViewById(R.id.tvLevel);
                    ImageView ivLevel = (ImageView) footer.findViewById(R.id.ivLevel);
                    // The footer's level label and icon come from the invite count in the
                    // response.
                    ViewUtils.setLevel(response.getResponse().getIntroCount(), tvLevel, ivLevel);
                    footer.findViewById(R.id.llClick).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(MyOptionOfVip.this, InviteFriendActivity.class));
                        }
                    });
                    // The footer is added before setAdapter, which older ListView versions
                    // require; reversing the order breaks the footer there.
                    lvResult.addFooterView(footer);
                    lvResult.setAdapter(adapter);
                }
                // getResult picks the message. When it is true, the empty view asks the user to
                // buy a membership, because they are not a member yet. When it is false, it says
                // member info failed to load.
                setListViewEmpty(response.getResult(MyOptionOfVip.this) ? "你还不是会员，快去购买会员吧！" : "会员信息加载失败");
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // A network failure shows the same load-failed message as a failed result.
                setListViewEmpty("会员信息加载失败");
            }
        });
    }
}
