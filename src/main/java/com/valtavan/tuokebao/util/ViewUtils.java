/*
 * Turns an invite count into a progress message and a level badge on the two views it is given.
 * Below 5 invites the message points to the gold member tier, and below 10 to the diamond tier.
 * The badge is picked from eleven drawables by count, and at most the last one is used.
 */
package com.valtavan.tuokebao.util;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtavan.tuokebao.R;

public class ViewUtils {
    public static void setLevel(int count, TextView tvLevel, ImageView ivLevel) {
        int[] drawIds = {
                R.drawable.icon_vip_level0,
                R.drawable.icon_vip_level1,
                R.drawable.icon_vip_level2,
                R.drawable.icon_vip_level3,
                R.drawable.icon_vip_level4,
                R.drawable.icon_vip_level5,
                R.drawable.icon_vip_level6,
                R.drawable.icon_vip_level7,
                R.drawable.icon_vip_level8,
                R.drawable.icon_vip_level9,
                R.drawable.icon_vip_level10};

        // Each message gives the invites still needed. For example, count 3 gives 5 - 3 = 2, and
        // count 7 gives 10 - 7 = 3.
        if (count < 5) {
            String msg = "金牌会员";
            int i = 5 - count;
            tvLevel.setText(String.format("再邀请%1$s人即可升级%2$s", i, msg));
        } else if (count < 10) {
            String msg = "钻石会员";
            int i = 10 - count;
            tvLevel.setText(String.format("再邀请%1$s人即可升级%2$s", i, msg));
        } else {
            tvLevel.setText("您已达到钻石会员等级，每月多享300个用户！");
        }
        // Counts 0 to 10 pick the badge with the same index. Any count of 11 or more shows the
        // badge at index 10.
        if (count <= 10) {
            ivLevel.setImageResource(drawIds[count]);
        } else {
            ivLevel.setImageResource(drawIds[10]);
        }
        ivLevel.setVisibility(View.VISIBLE);
    }
}
