/*
 * Runs the settings screen. It shows the local version and offers these actions: open the password
 * and about screens, call the service number, check for updates, and log out. The update check
 * compares the local version with the VersionModel held by the inherited user field. When the two
 * differ, a dialog can hand the download URL to VersionUpdateService.
 */
package com.valtavan.tuokebao.set;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valtavan.tuokebao.BaseActivity;
import com.valtavan.tuokebao.MainActivity;
import com.valtavan.tuokebao.R;
import com.valtavan.tuokebao.TuokebaoApplication;
import com.valtavan.tuokebao.bean.VersionModel;
import com.valtavan.tuokebao.broadcast.VersionUpdateService;
import com.valtavan.tuokebao.util.ToastHelper;
import com.valtavan.tuokebao.util.Utils;
import com.valtavan.tuokebao.view.dialog.CustomDialog;

public class SetForApp extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_set_for_app);
        setTitle(R.string.title_set_for_app);

        // 当前版本
        TextView tvVersion = (TextView) findViewById(R.id.tvVersion);
        tvVersion.setText(Utils.getLocalVersion(SetForApp.this));
    }

    // 修改委托帐户密码
    public void onSkipToUpdateForAccountPwd(View view) {
        Intent intent = new Intent(this, UpdateForAccountPwd.class);
        startActivity(intent);
    }

    // 关于坨客宝
    public void onSkipToAboutOfApp(View view) {
        Intent intent = new Intent(this, AboutOfApp.class);
        startActivity(intent);
    }

    public void onTellClick(View view) {
        // ACTION_CALL places the call directly instead of opening the dialer, so Android requires
        // the CALL_PHONE permission for it.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + getString(R.string.service_contact)));
        startActivity(intent);
    }

    // 检查更新
    public void update(View v) {
        // If user or its version is null, the method does nothing, and no toast or dialog appears.
        if (user != null && user.getVersion() != null) {
            final VersionModel vesion = user.getVersion();
            // This is exact string equality, so any difference, even a server version older than
            // the local one, leads to the update dialog.
            if (Utils.getLocalVersion(this).equals(vesion.getNumber())) {
                ToastHelper.ToastSht("当前已是最新版本，无需更新", this);
            } else {
                // 当前版本低于最新版时跳出的更新信息
                CustomDialog.Builder builder = new CustomDialog.Builder(SetForApp.this);
                // Turns literal backslash-n sequences in the server text into real line breaks.
                builder.setMessage(vesion.getUpContent().replace("\\n", "\n"));
                builder.setTitle("更新提示");
                // The positive slot holds the cancel label, and its handler is empty, so pressing
                // it only dismisses the dialog.
                builder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        //跳过的操作
                    }
                });
                builder.setNegativeButton("立即升级", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent_update = new Intent(SetForApp.this, VersionUpdateService.class);
                        // The download URL reaches the service under the extra key "string_key",
                        // so both sides must use this same key.
                        intent_update.putExtra("string_key", vesion.getUpUrl());
                        startService(intent_update);
                    }
                });
                builder.create().show();
            }
        }
    }

    public void exit(View v) {
        //logout
        TuokebaoApplication.getInstance().logout();
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP reuses an existing MainActivity in the task and removes the activities above
        // it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // Finishing here keeps the back button from returning to the settings screen after logout.
        finish();
    }
}
