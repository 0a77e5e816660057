/*
 * Static helpers shared across the app: failure JSON, web-page sharing through IWXAPI, device
 * identifiers and screen size, number and call-time formatting, reading files to bytes or Base64,
 * and wiring input fields to a confirm button. Many helpers start activities with extras under
 * shared keys such as string_key, string_key1 and int. The dialog helpers build a CustomDialog
 * whose buttons either post CustomerFragment.REFRESH_LIST to the caller's Handler or open another
 * screen. The static mDlg and pDialog fields keep the most recently built dialog, so every new
 * dialog call replaces the earlier reference. The network helpers send a FinalHttp GET and report
 * a failure with a long toast.
 */
package com.valtavan.tuokebao.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valtavan.tuokebao.MainActivity;
import com.valtavan.tuokebao.R;
import com.valtavan.tuokebao.TuokebaoApplication;
import com.valtavan.tuokebao.bean.CustomDataModel;
import com.valtavan.tuokebao.bean.MineModel;
import com.valtavan.tuokebao.contant.Constant;
import com.valtavan.tuokebao.contant.Urls;
import com.valtavan.tuokebao.customer.AddCustomer;
import com.valtavan.tuokebao.customer.CallCustomActivity;
import com.valtavan.tuokebao.customer.CustomerFragment;
import com.valtavan.tuokebao.customer.Win;
import com.valtavan.tuokebao.friend.CommonTipActivity;
import com.valtavan.tuokebao.http.AjaxCallBack;
import com.valtavan.tuokebao.http.AjaxParams;
import com.valtavan.tuokebao.http.FinalHttp;
import com.valtavan.tuokebao.net.Response;
import com.valtavan.tuokebao.view.dialog.CustomDialog;
import com.valtavan.tuokebao.vip.OptionOfVip;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {
    /**
     * Holds the dialog last built by JumpGetVip, showRecommand or showToWin. It is reassigned on
     * each of those calls and is used here only to show the dialog just created.
     */
    static Dialog mDlg;
    
    /**
     * Wraps a failure message into a JSON string with a msg key and the fixed code 000013. Any
     * value other than the one known network-error text is kept as is. A null value makes
     * JSONObject.put drop the mapping, so the result then holds only code.
     */
    public static String setFailStr(String value) {
        JSONObject object = new JSONObject();
        try {
            // The generic network-error wording is swapped for a variant that asks the user to
            // check the network and try again.
            if ("网络连接出错，请稍后重试".equals(value)) {
                object.put("msg", "网络连接出错，请检查网络后重试");
            } else {
                object.put("msg", value);
            }
            object.put("code", "000013");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * <br>Description:分享到微信
     * @param api
     * @param friend
     * @param url
     * @param title
     * @param message
     * @param mActivity
     */
    public static void sendToFriend(IWXAPI api, boolean friend, String url,
            String title, String message, Context mActivity) {
        // When the app is not installed, only a short toast is shown and no request is sent.
        if (api.isWXAppInstalled()) {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = url;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = title;
            msg.description = message;
            // The launcher icon is decoded from resources and used as the share thumbnail.
            Bitmap shareBitmap = BitmapFactory.decodeResource(
                    mActivity.getResources(), R.drawable.ic_launcher);
            msg.setThumbImage(shareBitmap);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The transaction tag is the word webpage followed by the current millisecond count,
            // so two requests in different milliseconds get different tags.
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            // friend set to true posts to the timeline scene, and false sends to a single chat
            // session.
            req.scene = friend ? SendMessageToWX.Req.WXSceneTimeline
                    : SendMessageToWX.Req.WXSceneSession;
            api.sendReq(req);
        } else {
            ToastHelper.ToastSht("您还没有安装微信", mActivity);
        }
    }

    /**
     * A null type yields only the millisecond count as a string.
     */
    private static String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis())
                : type + System.currentTimeMillis();
    }

    /**
     * Returns JSON with mac and device_id. device_id falls back from the telephony device id to
     * the MAC address, and then to ANDROID_ID, each time the earlier value is empty. Any exception
     * is printed and null is returned.
     */
    public static String getDeviceInfo(Context context) {
        try {
            org.json.JSONObject json = new org.json.JSONObject();
            android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String device_id = tm.getDeviceId();
            WifiManager wifi = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            String mac = wifi.getConnectionInfo().getMacAddress();
            // mac is stored before the fallbacks run, so it is present even when the same value
            // also becomes device_id.
            json.put("mac", mac);

            if (TextUtils.isEmpty(device_id)) {
                device_id = mac;
            }

            if (TextUtils.isEmpty(device_id)) {
                device_id = android.provider.Settings.Secure.getString(
                        context.getContentResolver(),
                        android.provider.Settings.Secure.ANDROID_ID);
            }

            json.put("device_id", device_id);

            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 跳转到通知页
     * 
     * */
    public static void jumpToTip(Context context, String invitFriends,
            String title) {
        // Opens the tip screen with the content under string_key, the title under string_key1, and
        // the boolean extra always set to true.
        Intent i = new Intent(context, CommonTipActivity.class);
        i.putExtra("string_key", invitFriends);
        i.putExtra("string_key1", title);
        i.putExtra("boolean", true);
        context.startActivity(i);
    }
    
    /**
     * 跳转到通知页
     * 
     * */
    public static void jumpToTip(Context context, String invitFriends,
            String title, boolean showBtn) {
        // Same as the three-argument overload, except the caller chooses the value of the boolean
        // extra.
        Intent i = new Intent(context, CommonTipActivity.class);
        i.putExtra("string_key", invitFriends);
        i.putExtra("string_key1", title);
        i.putExtra("boolean", showBtn);
        context.startActivity(i);
    }
    
    /**
     * Progress dialog shared by every makeCustom2Private call. Each call replaces it, and
     * whichever callback runs cancels the dialog it references at that moment.
     */
    static private ProgressDialog pDialog;
    
    /**
     * 添加到私盘
     * @param context
     * @param data
     * @param http
     */
    public static void makeCustom2Private(final Context context, final CustomDataModel data, 
            FinalHttp http) {
        // Sends the customer id as followId while the progress dialog is showing. A successful
        // result opens AddCustomer with the returned model under string_key.
        AjaxParams params = new AjaxParams();
        params.put("followId", data.getId());
        pDialog = new ProgressDialog(context);
        pDialog.setMessage("稍等...");
        pDialog.show();
        http.get(Urls.custom_private_url, params,
                new AjaxCallBack<String>() {
                    @Override
                    public void onSuccess(String t) {
                        super.onSuccess(t);
                        try {
                            Response<CustomDataModel> response = new Gson()
                                    .fromJson(
                                            t,
                                            new TypeToken<Response<CustomDataModel>>() {
                                            }.getType());
                            // The model is used, and AddCustomer opened, only when getResultAndTip
                            // returns true for the parsed response.
                            if (response.getResultAndTip(context)) {
                                CustomDataModel meta = response
                                        .getResponse();
                                // The id and status from the caller's data overwrite those in the
                                // returned model, so the edit screen keeps the local values.
                                meta.setId(data.getId());
                                meta.setStatus(data.getStatus());
                                Intent i = new Intent(context,
                                        AddCustomer.class);
                                i.putExtra("string_key", meta);
                                context.startActivity(i);
                            }
                        } catch (Exception e) {

                        }
                        // Runs after the try whether or not parsing succeeded, because parse
                        // errors are swallowed by the empty catch. This way every success callback
                        // closes the dialog.
                        if (pDialog != null) {
                            pDialog.cancel();
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo,
                            String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        ToastHelper.ToastLg(strMsg, context);
                        // On failure, the server message is shown as a long toast before the
                        // dialog is cancelled.
                        pDialog.cancel();
                    }

                });
    }
    
    /**
     * 跳转到拨号页面
     * @param followId
     * @param customIntent
     * @param context
     */
    public static void callCustomNum(String followId, String customIntent, Context context) {
        // A null context starts nothing. Otherwise followId and customIntent reach the call screen
        // as string_key and string_key1.
        if (context != null) {
            Intent i = new Intent(context, CallCustomActivity.class);
            i.putExtra("string_key", followId);
            i.putExtra("string_key1", customIntent);
            context.startActivity(i);
        }
    }

    /**
     * 拨打客户电话，系统拨打电话
     * @param id
     */
    public static void privateCustom( String id, FinalHttp mFHttp, final Context context) {
        // Sends id as the phone parameter to the call endpoint. A successful reply is ignored, and
        // only a failure shows a long toast.
        AjaxParams params = new AjaxParams();
        params.put("phone", id);
        mFHttp.get(Urls.call_custom, params, new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                ToastHelper.ToastLg(strMsg, context);
            }
        });
    }

    /**
     * 购买提示弹框
     * 
     * @param context
     * @param mHandler
     * @param model
     */
    public static void JumpGetVip(final Context context, final Handler mHandler,
            final MineModel.MemberTypeModel model) {
        CustomDialog.Builder builder = new CustomDialog.Builder(
                context);
        builder.setTitle("购买提示");
        builder.setMessage("您尚未购买" + model.getName() + "会员,购买后即可联系客户");
        // The positive button is the decline choice, and it only asks the Handler to refresh the
        // customer list.
        builder.setPositiveButton("暂不购买",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                            int which) {
                        mHandler.sendEmptyMessage(CustomerFragment.REFRESH_LIST);
                    }
                });

        // The negative button opens OptionOfVip with the same member model under
        // serialize_object_key, so the purchase screen knows which membership to offer.
        builder.setNegativeButton("去购买",
                new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(context,
                                OptionOfVip.class);
                        intent.putExtra("serialize_object_key", model);
                        context.startActivity(intent);
                    }
                });
        mDlg = builder.create();
        mDlg.show();
    }

    public static void showRecommand(final Context context,
            final Handler mHandler, String content) {
        CustomDialog.Builder builder = new CustomDialog.Builder(
                context);
        builder.setTitle(R.string.operate_tip);
        builder.setMessage(content);
        // The invite button opens MainActivity on the friends tab through the int extra.
        builder.setNegativeButton("去邀请 ",
                new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                            int which) {
                        Intent intent = new Intent(context,
                                MainActivity.class);
                        intent.putExtra("int", MainActivity.TAB_HAOYOU);
                        context.startActivity(intent);
                    }
                });
        // Cancelling posts REFRESH_LIST to the caller's Handler, the same as declining in
        // JumpGetVip.
        builder.setPositiveButton("取消",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                            int which) {
                        mHandler.sendEmptyMessage(CustomerFragment.REFRESH_LIST);
                    }
                });
        mDlg = builder.create();
        mDlg.show();
    }

    public static void showToWin(final MainActivity context) {
        // commitShow is called with CALL_DRAW before the dialog is even built.
        context.commitShow("CALL_DRAW");
        CustomDialog.Builder builder = new CustomDialog.Builder(
                context);
        builder.setTitle(R.string.operate_tip);
        builder.setMessage("恭喜您通话成功,获得1个抽奖机会");
        builder.setNegativeButton("立即抽奖 ",
                new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only this button opens the draw screen. Both buttons call
                        // setHasWinDialog(false) on the activity.
                        Intent intent = new Intent(context, Win.class);
                        context.startActivity(intent);
                        context.setHasWinDialog(false);
                    }
                });
        builder.setPositiveButton("稍候抽奖", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                context.setHasWinDialog(false);
            }
        });

        mDlg = builder.create();
        mDlg.show();
    }

    public static String getLocalVersion(Context ctx) {
        // Returns this package's versionName, or null when getPackageInfo throws
        // NameNotFoundException.
        String localVersion = null;
        try {
            PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(
                    ctx.getPackageName(), 0);
            localVersion = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return localVersion;
    }

    /**
     * 获得屏幕的宽度
     * 
     * @return
     */
    public static int getScreenWidth(Context context) {
        // Reads the default display through the window manager and returns its width in pixels.
        // getScreenHeight below does the same with getHeight.
        WindowManager manager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        return display.getWidth();
    }

    /**
     * 获得屏幕的高度
     * 
     * @return
     */
    public static int getScreenHeight(Context context) {
        WindowManager manager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        return display.getHeight();
    }

    public static String getUid(Context context) {
        // Returns the trimmed telephony device id. When that is null or empty, it returns the
        // trimmed ANDROID_ID instead. Unlike getDeviceInfo, there is no MAC fallback and no
        // exception handling.
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // 获得手机的imei
        String imei = tm.getDeviceId();
        if (!TextUtils.isEmpty(imei)) {
            return imei.trim();
        } else {
            imei = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            return imei.trim();
        }
    }

    /**
     * 电话号码格式化
     * 
     * @param d
     * @return
     */
    public static String formatPhone(int d) {
        // Pads to at least four digits: 7 becomes 0007, 12345 stays 12345, and -7 becomes -0007.
        DecimalFormat decimalFormat = new DecimalFormat("0000");
        return decimalFormat.format(d);
    }
    
    /**
     * 格式化物业价格
     * 
     * @param d
     * @return
     */
    public static String formatDoubleUnit(double d) {
        // Keeps up to two fraction digits, drops trailing zeros and appends the yuan unit. For
        // example, 12.5 gives 12.5元 and 3.0 gives 3元. Because # allows no integer digit, 0.5 gives
        // .5元.
        DecimalFormat decimalFormat = new DecimalFormat("#.##元");
        return decimalFormat.format(d);
    }
    
    /**
     * 格式化物业价格
     * 
     * @param d
     * @return
     */
    public static String formatDouble(double d) {
        // Same pattern without the unit: 3.456 gives 3.46, 2.0 gives 2, and 0.25 gives .25.
        DecimalFormat decimalFormat = new DecimalFormat("#.##");
        return decimalFormat.format(d);
    }

    /**
     * 格式化通话时长
     * 
     * */
    public static String formatTime(int time) {
        // Splits seconds into minutes and remaining seconds without zero padding, so 125 gives
        // 2′5″. A negative input puts a sign on both parts: -65 gives -1′-5″.
        return time / 60 + "′" + time % 60 + "″";
    }

    public static String GetImageStr(String path) {
        // Sizes the buffer with available() and fills it with one read, then Base64-encodes it
        // with DEFAULT flags, which add line breaks to the output. If opening or sizing the file
        // fails, data stays null and null is returned.
        byte[] data = null;

        // 读取图片字节数组
        try {
            InputStream in = new FileInputStream(path);
            data = new byte[in.available()];
            in.read(data);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return data == null ? null : Base64.encodeToString(data, Base64.DEFAULT);
    }

    public static byte[] GetImageByte(String path) {
        // Reads the file the same way as GetImageStr but returns the raw bytes, or null when
        // opening or sizing the file fails.
        byte[] data = null;

        // 读取图片字节数组
        try {
            InputStream in = new FileInputStream(path);
            data = new byte[in.available()];
            in.read(data);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return data;
    }

    
    /**
     * 输入框监听器
     * @param etFirst
     * @param ivClearPhone
     * @param btnConfirm
     */
    public static void addTextWatcher(final EditText etFirst, 
            ImageView ivClearPhone, final Button btnConfirm) {
        // The clear icon's starting visibility follows the current text. Tapping it empties the
        // field, and that change runs the watcher below, which hides the icon and disables the
        // button.
        if (ivClearPhone != null) {
            if (TextUtils.isEmpty(etFirst.getText().toString())) {
                ivClearPhone.setVisibility(View.GONE);
            } else {
                ivClearPhone.setVisibility(View.VISIBLE);
            }
            ivClearPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    etFirst.setText("");
                }
            });
        }
        etFirst.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            public void afterTextChanged(Editable s) {
                // The button state is set only after an edit, not at setup, so it keeps its
                // earlier state until the first change.
                if (TextUtils.isEmpty(etFirst.getText().toString())) {
                    btnConfirm.setEnabled(false);
                } else {
                    btnConfirm.setEnabled(true);
                }
                if (ivClearPhone != null) {
                    if (TextUtils.isEmpty(etFirst.getText().toString())) {
                        ivClearPhone.setVisibility(View.GONE);
                    } else {
                        ivClearPhone.setVisibility(View.VISIBLE);
                    }
                }
                saveRegisterInfo(etFirst);
            }

            /**
             * <br>Description: 保存注册信息，适用于登录未成功
             * @param etFirst
             */
            private void saveRegisterInfo(final EditText etFirst) {
                // Only a field whose id is etRegUname is saved, under register_name. commit writes
                // to disk synchronously on every change.
                Context cotnext = TuokebaoApplication.getInstance();
                SharedPreferences prefs = Constant.Preference
                        .getSharedPreferences(cotnext);
                if (etFirst.getId() == R.id.etRegUname) {
                    prefs.edit()
                            .putString("register_name",
                                    etFirst.getText().toString()).commit();
                }
            }
        });
    }

    /**
     * 输入框监听器
     * @param etFirst
     * @param etNext
     * @param ivClearPhone
     * @param btnConfirm
     */
    public static void addTextWatcher(final EditText etFirst,
            final EditText etNext, ImageView ivClearPhone, final Button btnConfirm) {

        // Clearing sets only etFirst to empty, and the watcher then disables the button because
        // the two-field check fails.
        if (ivClearPhone != null) {
            if (TextUtils.isEmpty(etFirst.getText().toString())) {
                ivClearPhone.setVisibility(View.GONE);
            } else {
                ivClearPhone.setVisibility(View.VISIBLE);
            }
            ivClearPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    etFirst.setText("");
                }
            });
        }

        etFirst.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            public void afterTextChanged(Editable s) {
                // The button is enabled only while both fields are non-empty. Only etFirst has a
                // watcher, so edits to etNext alone do not update the button.
                if (!TextUtils.isEmpty(etFirst.getText().toString())
                        && !TextUtils.isEmpty(etNext.getText().toString())) {
                    btnConfirm.setEnabled(true);
                } else {
                    btnConfirm.setEnabled(false);
                }
                if (ivClearPhone != null) {
                    if (TextUtils.isEmpty(etFirst.getText().toString())) {
                        ivClearPhone.setVisibility(View.GONE);
                    } else {
                        ivClearPhone.setVisibility(View.VISIBLE);
                    }
                }
                saveRegisterInfo(etFirst);
            }

            /**
             * <br>Description: 保存注册信息，适用于登录未成功
             * @param etFirst
             */
            private void saveRegisterInfo(final EditText etFirst) {
                // The view id of etFirst chooses one of three preference keys. A field with any
                // other id saves nothing.
                Context cotnext = TuokebaoApplication.getInstance();
                SharedPreferences prefs = Constant.Preference
                        .getSharedPreferences(cotnext);
                if (etFirst.getId() == R.id.etRegUname) {
                    prefs.edit()
                            .putString("register_name",
                                    etFirst.getText().toString()).commit();
                }

                if (etFirst.getId() == R.id.etRegVerify) {
                    prefs.edit()
                            .putString("register_verify",
                                    etFirst.getText().toString()).commit();
                }

                if (etFirst.getId() == R.id.etRegConfirmPwd) {
                    prefs.edit()
                            .putString("register_confirm_pwd",
                                    etFirst.getText().toString()).commit();
                }
            }
        });
    }

    /**
     * 输入框监听器
     * @param etMobile
     * @param etAuthCode
     * @param etPwd
     * @param etRepeatedPwd
     * @param ivClearPhone
     * @param btnConfirm
     */
    public static void addTextWatcher(final EditText etMobile, final EditText etAuthCode,
            final EditText etPwd, final EditText etRepeatedPwd, ImageView ivClearPhone,
            final Button btnConfirm) {

        // Tapping the clear icon empties only the mobile field.
        if (ivClearPhone != null) {
            if (TextUtils.isEmpty(etMobile.getText().toString())) {
                ivClearPhone.setVisibility(View.GONE);
            } else {
                ivClearPhone.setVisibility(View.VISIBLE);
            }
            ivClearPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    etMobile.setText("");
                }
            });
        }

        etMobile.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            public void afterTextChanged(Editable s) {
                // All four fields must be non-empty to enable the button. Only etMobile has a
                // watcher, so edits in the other three fields leave the button unchanged until the
                // mobile number changes.
                if (!TextUtils.isEmpty(etMobile.getText().toString())
                        && !TextUtils.isEmpty(etAuthCode.getText().toString())
                        && !TextUtils.isEmpty(etPwd.getText().toString())
                        && !TextUtils.isEmpty(etRepeatedPwd.getText().toString())) {
                    btnConfirm.setEnabled(true);
                } else {
                    btnConfirm.setEnabled(false);
                }
                if (ivClearPhone != null) {
                    // s is etMobile's own text, so this test gives the same result as reading
                    // etMobile directly. This overload saves no preferences.
                    if (TextUtils.isEmpty(s.toString())) {
                        ivClearPhone.setVisibility(View.GONE);
                    } else {
                        ivClearPhone.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    public static String getImageName(String url) {
        // Returns the part after the last slash, or welcome1.jpg when the input is null, empty or
        // has no slash. For example, a/b/c.png gives c.png, and a URL that ends in a slash gives
        // an empty string.
        String name = "welcome1.jpg";
        if (!TextUtils.isEmpty(url) && url.contains("/")) {
            int begin = url.lastIndexOf("/");
            name = url.substring(begin + 1);
        }
        return name;
    }
}
