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
import static org.robolectric.Shadows.shadowOf;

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


    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** From the wallet's password row: asks for a code, reads it off the stand-in's console and sets the password. */
    private static SetPwdForWallet setPayPassword(Wallet wallet, String phone, String password) throws Exception {
        click(wallet, "修改支付密码");
        dialogButton("确定");
        Intent toSet = nextStarted(wallet);
        SetPwdForWallet set = open(SetPwdForWallet.class, toSet);
        assertEquals(phone, ((TextView) set.findViewById(R.id.etMobile)).getText().toString());
        click(set, "获取验证码");
        ServerSupport.waitFor(() -> !set.btnGetCode.isEnabled());
        type(set, R.id.etPwd, password);
        type(set, R.id.etRepeatedPwd, password);
        type(set, R.id.etAuthCode, ServerSupport.printedCode(phone));
        click(set, "提交");
        toast("设置成功");
        assertTrue(set.isFinishing());
        shadowOf(wallet).receiveResult(toSet, Activity.RESULT_OK, null);
        return set;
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

    @Test
    public void aPayPasswordIsSetWithTheSentCodeAndChangedWithTheOldOne() throws Exception {
        Wallet wallet = openWallet("15110000002");
        click(wallet, "修改支付密码");
        dialogButton("确定");
        SetPwdForWallet set = open(SetPwdForWallet.class, nextStarted(wallet));
        click(set, "获取验证码");
        ServerSupport.waitFor(() -> ServerSupport.printedCode("15110000002") != null && !set.btnGetCode.isEnabled());
        String code = ServerSupport.printedCode("15110000002");
        type(set, R.id.etPwd, "123456");
        type(set, R.id.etRepeatedPwd, "654321");
        type(set, R.id.etAuthCode, code);
        click(set, "提交");
        toast("两次密码不一致");
        type(set, R.id.etRepeatedPwd, "123456");
        type(set, R.id.etAuthCode, code.equals("000000") ? "111111" : "000000");
        click(set, "提交");
        toast("验证码错误");
        assertTrue(!set.isFinishing());

        setPayPassword(wallet, "15110000002", "123456");
        assertEquals(0, wallet.model.getNotSetPassword());
        click(wallet, "钱包设置");
        WalletOfSet settings = open(WalletOfSet.class, nextStarted(wallet));
        click(settings, "修改支付密码");
        UpdateForWalletPwd update = open(UpdateForWalletPwd.class, nextStarted(settings));
        type(update, R.id.etPwd, "999999");
        type(update, R.id.etNewPwd, "112233");
        type(update, R.id.etRepeatedPwd, "112233");
        click(update, "确认修改");
        toast("原支付密码错误");
        assertTrue(!update.isFinishing());
        type(update, R.id.etPwd, "123456");
        click(update, "确认修改");
        toast("修改成功");
        assertTrue(update.isFinishing());

        // the wallet reloads: the password is set, so its row goes straight to the change screen
        Wallet again = Robolectric.buildActivity(Wallet.class).setup().get();
        ServerSupport.waitFor(() -> again.model != null);
        click(again, "修改支付密码");
        open(UpdateForWalletPwd.class, nextStarted(again));
    }
}
