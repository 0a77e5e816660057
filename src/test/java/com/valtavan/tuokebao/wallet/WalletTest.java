package com.valtavan.tuokebao.wallet;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valtavan.tuokebao.MainActivity;
import com.valtavan.tuokebao.R;
import com.valtavan.tuokebao.ServerSupport;
import com.valtavan.tuokebao.friend.TotalQbBackActivity;
import com.valtavan.tuokebao.mine.MyOrder;
import com.valtavan.tuokebao.view.dialog.CustomDialog;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.valtavan.tuokebao.ServerSupport.findButton;
import static com.valtavan.tuokebao.ServerSupport.nextStarted;
import static com.valtavan.tuokebao.ServerSupport.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** 我的钱包: the wallet, its pay password, recharge, withdrawal, records and orders, from the broker's sign-in. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    @BeforeClass
    public static void startServer() {
        ServerSupport.start();
    }

    @AfterClass
    public static void stopServer() {
        ServerSupport.stop();
    }

    /** Signs a new broker in and opens 我的钱包 from the Mine tab, once it shows the balances. */
    private static Wallet openWallet(String phone) throws Exception {
        MainActivity main = ServerSupport.signInToMain(phone, "secret1");
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3);
        waitForText(main, phone);
        main.findViewById(R.id.llWallet).performClick();
        Wallet wallet = open(Wallet.class, nextStarted(main));
        ServerSupport.waitFor(() -> wallet.model != null);
        return wallet;
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Clicks the row or button showing this text. */
    private static void click(Activity activity, String text) {
        View row = find(activity.getWindow().getDecorView(), text);
        assertTrue(activity.getClass().getSimpleName() + " has no " + text, row != null);
        row.performClick();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view.hasOnClickListeners() || !(view.getParent() instanceof View) ? view : clickable(view);
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View clickable(View view) {
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static void toast(String text) throws InterruptedException {
        ServerSupport.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    private static void dialogButton(String text) {
        CustomDialog dialog = (CustomDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        findButton(dialog.getWindow().getDecorView(), text).performClick();
    }

    @Test
    public void theWalletShowsTheBalancesAndEachRowOpensItsScreen() throws Exception {
        Wallet wallet = openWallet("15110000001");
        waitForText(wallet, "钱包余额(元)", "拓客币(个)");
        assertEquals("0", ((TextView) wallet.findViewById(R.id.tvCashBalance)).getText().toString());
        assertEquals("0", ((TextView) wallet.findViewById(R.id.tvTkb)).getText().toString());

        click(wallet, "充值");
        open(Recharge.class, nextStarted(wallet));
        click(wallet, "收支明细");
        open(RecordOfWallet.class, nextStarted(wallet));
        click(wallet, "我的成交");
        open(MyOrder.class, nextStarted(wallet));
        click(wallet, "拓客币(个)");
        assertEquals(TotalQbBackActivity.class.getName(), nextStarted(wallet).getComponent().getClassName());

        // no pay password yet: the password row and 提现 ask for one first
        click(wallet, "修改支付密码");
        dialogButton("确定");
        open(SetPwdForWallet.class, nextStarted(wallet));
        click(wallet, "提现");
        dialogButton("确定");
        Intent toSet = nextStarted(wallet);
        assertEquals(0.0, toSet.getDoubleExtra("double_key", -1), 0.001);
        open(SetPwdForWallet.class, toSet);

        click(wallet, "钱包设置");
        WalletOfSet set = open(WalletOfSet.class, nextStarted(wallet));
        click(set, "修改支付密码");
        dialogButton("确定");
        open(SetPwdForWallet.class, nextStarted(set));
        click(set, "挂失/解挂");
        ReportForLoss loss = open(ReportForLoss.class, nextStarted(set));
        waitForText(loss, "钱包挂失");
    }
}
