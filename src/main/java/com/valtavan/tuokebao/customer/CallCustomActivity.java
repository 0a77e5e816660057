/*
 * Places a customer call through a server callback: it posts the follow id, stores the returned
 * session id and then polls the call state every ten seconds through mHandler. The poll ends when
 * the server reports success, failure or a missing session. A phone-state listener also watches
 * the device's own call. If the callback rings and is hung up without being answered, the screen
 * resets to a dial prompt; if the call was answered, the activity closes. Network callbacks and
 * the listener both post message codes to mHandler, every screen state goes through
 * setTextViewVisible, and onDestroy clears the queue and unregisters the listener.
 */
package com.valtavan.tuokebao.customer;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valtavan.tuokebao.BaseActivity;
import com.valtavan.tuokebao.R;
import com.valtavan.tuokebao.bean.CustomDataModel;
import com.valtavan.tuokebao.contant.Urls;
import com.valtavan.tuokebao.http.AjaxCallBack;
import com.valtavan.tuokebao.http.AjaxParams;
import com.valtavan.tuokebao.net.NetUtil;
import com.valtavan.tuokebao.net.Response;
import com.valtavan.tuokebao.util.MyLog;
import com.valtavan.tuokebao.util.ToastHelper;
import com.valtavan.tuokebao.view.dialog.CustomDialog;

/**
 * 拓客宝电话回拨：向服务器请求回拨并获得sessionid，之后定时查询该sessionid的呼叫状态，
 * 同时监听手机通话状态来更新界面
 */
public class CallCustomActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Registered in initBroadCastListener and unregistered in onDestroy; it stays null when
     * onCreate finishes early because of missing extras.
     */
    private CallStateListener callStateListener;
    /**
     * Message codes for mHandler. getCallCustomStatus maps the server statuses NORMAL, ABNORMAL
     * and SUCCESS onto NORMAL, ABNORMAL and FINISH.
     */
    protected static final int GET_CALL_CUSTOM_STATE = 3;
    protected static final int NORMAL = 0;
    protected static final int ABNORMAL = 1;
    /**
     * Handled the same way as FINISH, closing the screen.
     */
    protected static final int NOT_SESSION_ID = 2;
    public static final int FINISH = 4; //结束当前界面时应该发送的消息
    protected static final int NETWORK_ERROR = 5;
    /**
     * Both are read from the launching intent; followId is the only parameter of the dial request,
     * and customIntent is only displayed.
     */
    private String followId = "";
    private String customIntent = "";
    /**
     * Assigned only when a dial request succeeds. Cancel and the status poll read its session id,
     * and the NORMAL message reads its platform name.
     */
    private CustomDataModel reponseData;
    TextView tvCallCustom;
    TextView tvCallingCancel;
    TextView tvNoteCall;
    TextView tvCallFinish;
    TextView tvIsCalling;
    TextView tvRandomTip;
    TextView tvCustomerIntent;
    ImageView ivIcon;
    ImageView ivLoading;

    /**
     * Created on the main thread, so network callbacks and the phone listener can pass work to it
     * as message codes.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Call still in progress: show which platform's number will call back and schedule
                // the next poll. NORMAL → GET_CALL_CUSTOM_STATE → getCallCustomStatus → NORMAL
                // forms the ten-second loop.
                case NORMAL:
                    String callIn = "拓客宝将使用 福建 的号码回拨给您";
                    if (reponseData != null) {
                        callIn = "拓客宝将使用 " + reponseData.getPlatformName() + " 的号码回拨给您";
                    }
                    setTextViewVisible(true, true, true, callIn, "请注意接听");
                    // Checking isFinishing keeps the loop from rescheduling itself once the screen
                    // is closing.
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        mHandler.sendEmptyMessageDelayed(GET_CALL_CUSTOM_STATE, 10000);
                    }
                    break;
                // No poll is scheduled here, so an ABNORMAL status ends the loop and leaves the
                // retry layout showing.
                case ABNORMAL:
                    ToastHelper.ToastSht("无法拨通经纪人电话", getActivity());
                    setTextViewVisible(false, false, false, "暂时无法接通", "请检查手机信号是否正常");
                    break;
                case GET_CALL_CUSTOM_STATE:
                    getCallCustomStatus();
                    break;
                case NOT_SESSION_ID:
                case FINISH:
                    finish();
                    break;
                // Posted when a status request fails in transport; like ABNORMAL, it stops the
                // loop.
                case NETWORK_ERROR:
                    setTextViewVisible(false, false, false, "暂时无法接通", "请检查手机信号是否正常");
                    break;
            }
        }
    };
    /**
     * Set on RINGING and read on IDLE to tell an unanswered callback from other idle transitions;
     * cleared again after an unanswered ring.
     */
    private boolean isRing = false;  //是否振铃

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_call_custom);
        // Both extras are required; without either one the activity finishes before any view is
        // bound or the listener is registered.
        if (!getIntent().hasExtra("string_key") || !getIntent().hasExtra("string_key1")) {
            ToastHelper.ToastSht(R.string.no_followid, CallCustomActivity.this);
            finish();
        } else {
            followId = getIntent().getStringExtra("string_key");
            customIntent = getIntent().getStringExtra("string_key1");
            initView();
            initBroadCastListener();
        }
    }

    /**
     * 创建呼叫状态监听器
     */
    private void initBroadCastListener() {
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        MyLog.i("--tom", "ready listener telphone--->");
        callStateListener = new CallStateListener();
        // Registers for call-state changes only, which is enough to see the callback ring, be
        // answered and end.
        tm.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    private void initView() {
        String[] randomTip = new String[]{
                "我从朋友那得知您想要买房,您此刻是否方便",
                "听朋友说您这边最近有买房的计划,方便详谈吗",
                "**小区有套很不错的房源,您有没兴趣了解下",
                "您好!我是**地产,能耽误您两分钟的时间吗",
                "对着镜子与自己对话,让自己觉得自然而舒服",
                "请避开客户吃饭休息的时间拨打电话",
                "周二至周四拨打时机最佳，成功率高",
                "拨打电话要平衡温和,语速适中,吐字清晰"
        };
        ivLoading = (ImageView) findViewById(R.id.ivLoading);
        tvRandomTip = (TextView) findViewById(R.id.tvRandomTip);
        tvCallingCancel = (TextView) findViewById(R.id.tvCallCancel);
        tvCallFinish = (TextView) findViewById(R.id.tvFinish);
        tvCallCustom = (TextView) findViewById(R.id.tvCallCustom);
        tvCustomerIntent = (TextView) findViewById(R.id.tvCustomerIntent);
        tvIsCalling = (TextView) findViewById(R.id.tvIsCalling);
        tvNoteCall = (TextView) findViewById(R.id.tvNoteCall);
        ivIcon = (ImageView) findViewById(R.id.ivIcon);
        if (!NetUtil.isOnline(this)) {
            ivIcon.setBackgroundResource(R.drawable.icon_no_network);
        } else {
            ivIcon.setBackgroundResource(R.drawable.icon_customer_server);
        }
        tvCallingCancel.setOnClickListener(this);
        tvCallFinish.setOnClickListener(this);
        tvCallCustom.setOnClickListener(this);
        tvCustomerIntent.setText(customIntent);
        // Math.random() * 8 - 1 lies in [-1, 7), and the int cast truncates toward zero: 0.05
        // gives -0.6 → 0, and 0.99 gives 6.92 → 6, so the index stays within 0..6.
        int randomInt = (int) (Math.random() * randomTip.length - 1);
        tvRandomTip.setText("小贴士：" + randomTip[randomInt]);
        setTitle("正在呼叫");
        // The dial request goes out as soon as the screen is built, so every view must be bound
        // before this call.
        callCustom();
    }

    /**
     * 设置各个控件显示状态
     *
     * @param isCalling
     * @param isShowCancel
     * @param showLoading
     */
    private void setTextViewVisible(boolean isCalling, boolean isShowCancel, boolean showLoading, String tipOne, String
            tipTwo) {
        // Cancel visibility is set first, but the not-calling branch below hides it again, so
        // isShowCancel matters only when isCalling is true.
        tvCallingCancel.setVisibility(isShowCancel ? View.VISIBLE : View.GONE);
        if (showLoading) {
            ivLoading.setVisibility(View.VISIBLE);
            // Each call loads the loading animation afresh and starts it again.
            addAnimation();
        } else {
            ivLoading.setVisibility(View.GONE);
        }
        if (isCalling) {
            ivIcon.setBackgroundResource(R.drawable.icon_customer_server);
            tvCallCustom.setVisibility(View.GONE);
            tvCallFinish.setVisibility(View.GONE);
        } else {
            // With isCalling false, the retry and close buttons appear, and the title is later set
            // to the failure text.
            tvCallingCancel.setVisibility(View.GONE);
            tvCallCustom.setVisibility(View.VISIBLE);
            tvCallFinish.setVisibility(View.VISIBLE);
            ivIcon.setBackgroundResource(R.drawable.icon_customer_server);
        }
        // An empty tipOne makes the view INVISIBLE rather than GONE, so the layout keeps its
        // space.
        if (!TextUtils.isEmpty(tipOne)) {
            tvIsCalling.setText(tipOne);
            tvIsCalling.setVisibility(View.VISIBLE);
        } else {
            tvIsCalling.setVisibility(View.INVISIBLE);
        }
        // tipTwo must not be null. The icon and the retry label are chosen by exact match on these
        // two messages, and they override the icon set above, so call sites must pass exactly this
        // wording.
        if (tipTwo.equals("请检查手机信号是否正常")) {
            ivIcon.setBackgroundResource(R.drawable.icon_not_signal);
            tvCallCustom.setText("重新呼叫");
        } else if (tipTwo.equals("请检查手机是否联网")) {
            ivIcon.setBackgroundResource(R.drawable.icon_not_network);
            tvCallCustom.setText("重新呼叫");
        }

        if (!TextUtils.isEmpty(tipTwo)) {
            tvNoteCall.setText(tipTwo);
            tvNoteCall.setVisibility(View.VISIBLE);
        } else {
            tvNoteCall.setVisibility(View.INVISIBLE);
        }
        // Visible retry button means failure, so every call with isCalling false ends with this
        // title.
        if (tvCallCustom.getVisibility() == View.VISIBLE) {
            setTitle("呼叫失败");
        }
    }

    /**
     * 为ImageView设置帧动画
     */
    private void addAnimation() {
        // The cast requires anim_loading to be an animation-list drawable.
        AnimationDrawable frameAnim = (AnimationDrawable) getResources().getDrawable(R.drawable.anim_loading);
        setBackground(ivLoading, frameAnim);//Build.VERSION.SDK_INT < 16 setBackgroundDrawable, else setBackground
        // Starting is posted to the view's queue so it runs after the drawable has been attached
        // as the background.
        ivLoading.post(new Runnable() {
            @Override
            public void run() {
                frameAnim.start();
            }
        });
    }

    @SuppressWarnings("deprecation")
    private void setBackground(View view, AnimationDrawable frameAnim) {
        // View.setBackground exists only from API 16 (JELLY_BEAN); older devices use the
        // deprecated setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackgroundDrawable(frameAnim);
        } else {
            view.setBackground(frameAnim);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping every queued message stops the poll loop and any delayed NORMAL before they
        // reach destroyed views.
        mHandler.removeCallbacksAndMessages(null);
        // LISTEN_NONE unregisters the listener; the null check covers the early finish in
        // onCreate.
        if (callStateListener != null) {
            ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(callStateListener, PhoneStateListener.LISTEN_NONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvCallCancel:
                cancelCallCustom();
                break;
            case R.id.tvFinish:
                finish();
                break;
            case R.id.tvCallCustom:
                // A retry sends a new dial request only when the device is online; otherwise it
                // shows a toast.
                if (NetUtil.isOnline(v.getContext())) {
                    callCustom();
                } else {
                    ToastHelper.ToastSht("没有网络信号", getActivity());
                }
                break;
        }
    }

    /**
     * 取消拨打电话
     */
    private void cancelCallCustom() {
        // Cancelling needs the session id from a successful dial; before that, a tap only logs.
        if (reponseData == null || reponseData.getSessionId() == null) {
            MyLog.i("--tom", "session id is Empty--");
            return;
        }
        AjaxParams params = new AjaxParams();
        params.put("sessionId", reponseData.getSessionId());
        MyLog.i("--tom", "sessionId:" + reponseData.getSessionId());
        getFinalHttp().post(Urls.stop_call_custom, params, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                Response<String> mResponse = new Gson().fromJson(t, new TypeToken<Response<String>>() {
                }.getType());
                // The server message is shown whatever the result; the layout switches to the
                // stopped state only when the result passes.
                ToastHelper.ToastSht(mResponse.getMessage(), getActivity());
                if (mResponse.getResultAndTip(getActivity())) {
                    setTextViewVisible(false, false, false, "取消拨打成功", "");
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                ToastHelper.ToastSht(strMsg, getActivity());
            }
        });
    }

    /**
     * 拨打客户
     */
    private void callCustom() {
        AjaxParams params = new AjaxParams();
        // The follow id from the intent is the only parameter; every retry sends the same one.
        params.put("followId", followId);
        getFinalHttp().post(Urls.dial_custom, params, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                /**
                 * 开始加载动画&&开始发送请求
                 */
                setTextViewVisible(true, false, true, "拓客宝正在回拨", "请注意接听");
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                /**
                 * 发送HTTP成功
                 */
                try {
                    // Parsing sits inside try, so a malformed body or a failure while reading the
                    // result posts ABNORMAL instead of throwing.
                    Response<CustomDataModel> response = new Gson().fromJson(t, new TypeToken<Response<CustomDataModel>>() {
                    }.getType());
                    if (response.getResult(getActivity())) {
                        reponseData = response.getResponse();
                        /*
                         * 将拨打电话后获得的session保存
                         */
                        preferences.edit().putString("session_id", reponseData.getSessionId()).commit();
                        MyLog.i("--tom", "send dial success!");
                        // The session id is also saved to preferences, which getCallCustomStatus
                        // checks before polling; the first poll runs ten seconds after the dial is
                        // accepted.
                        mHandler.sendEmptyMessageDelayed(GET_CALL_CUSTOM_STATE, 10000);
                    } else if ("C0013".equals(response.getCode()) || "C0012".equals(response.getCode())) {
                        // For either of these codes, a dialog opens that cannot be cancelled, and
                        // its only button closes the screen.
                        CustomDialog.Builder builder = new CustomDialog.Builder(CallCustomActivity.this);
                        builder.setTitle(R.string.operate_tip);
                        builder.setMessage("该客户已被他人转私，为减少您的损失，我们已经为您补充推送了一条客户信息。");
                        builder.setNegativeButton("好的", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        });
                        builder.setCancelable(false);
                        builder.create().show();
                    } else {
                        // Any other refused result shows the server message and the offline layout
                        // with a retry button.
                        ToastHelper.ToastSht(response.getMessage(), getActivity());
                        setTextViewVisible(false, false, false, "暂时无法接通", "请检查手机是否联网");
                    }
                } catch (Exception e) {
                    // Any exception here is reported as an ABNORMAL call state.
                    mHandler.sendEmptyMessage(ABNORMAL);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // A transport failure shows the same layout as a refused dial, with the network
                // icon.
                setTextViewVisible(false, false, false, "暂时无法接通", "请检查手机是否联网");
            }
        });
    }

    /**
     * 查询呼叫状态
     */
    protected void getCallCustomStatus() {
        AjaxParams params = new AjaxParams();
        // The saved session only gates the request: an empty value sends nothing, and since
        // nothing reschedules, polling stops.
        String sessionId = preferences.getString("session_id", "");
        if (TextUtils.isEmpty(sessionId)) {
            MyLog.i("--tom", "sessionId is empty");
        } else {
            MyLog.i("--tom", "get call custom status -->" + sessionId);
            // The request sends the in-memory session id, not the value just read from
            // preferences.
            params.put("sessionId", reponseData.getSessionId());
            getFinalHttp().post(Urls.get_call_customstate, params, new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String res) {
                    super.onSuccess(res);
                    Response<String> response = new Gson().fromJson(res, new TypeToken<Response<String>>() {
                    }.getType());
                    // && short-circuits, so getResultAndTip never runs for C0008. A status other
                    // than the three below posts nothing, which ends the loop.
                    if (!"C0008".equals(response.getCode()) && response.getResultAndTip(getActivity())) {
                        String status = response.getStatus();
                        if ("NORMAL".equals(status)) {
                            mHandler.sendEmptyMessage(NORMAL);
                        } else if ("ABNORMAL".equals(status)) {
                            MyLog.i("--tom", "call state is ABNORMAL");
                            mHandler.sendEmptyMessage(ABNORMAL);
                        } else if ("SUCCESS".equals(status)) {
                            // SUCCESS means the call completed, so the screen closes.
                            mHandler.sendEmptyMessage(FINISH);
                        }
                    } else if ("C0008".equals(response.getCode())) {
                        //C0008->该session不存在
                        if (CallCustomActivity.this.getActivity() != null && !CallCustomActivity.this.getActivity().isFinishing
                                ()) {
                            MyLog.i("--tom", "session id 不存在，会话结束");
                            // Finishes only if the activity is not already closing.
                            finish();
                        }
                    }
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    // Unlike the dial failure, this goes through the handler as NETWORK_ERROR.
                    mHandler.sendEmptyMessage(NETWORK_ERROR);
                }
            });
        }
    }

    /**
     * Created on the main thread, so its callbacks can update views directly, as the IDLE branch
     * does.
     */
    public class CallStateListener extends PhoneStateListener {
        /**
         * Set on OFFHOOK and never cleared, so one answered call makes every later ring-then-idle
         * finish the screen.
         */
        private boolean isReceive = false;  //拨号后是否有通话

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE://挂断
                    // RINGING then IDLE with no OFFHOOK resets the screen; RINGING, OFFHOOK, IDLE
                    // posts FINISH; OFFHOOK then IDLE with no ring changes nothing.
                    if (isRing) {
                        if (isReceive) {
                            mHandler.sendEmptyMessage(FINISH);
                        } else {
                            MyLog.i("--tom", "is ring --> reset custom dial!");
                            // Removing the queued poll and any NORMAL keeps the reset layout from
                            // being overwritten by a later status.
                            mHandler.removeMessages(GET_CALL_CUSTOM_STATE);
                            mHandler.removeMessages(NORMAL);
                            setTextViewVisible(false, false, false, "点拨号按钮拨打客户", "");
                            isRing = false;
                        }
                    }
                    break;
                case TelephonyManager.CALL_STATE_RINGING://来电
                    isRing = true;
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK://接起
                    isReceive = true;
                    break;
            }
        }
    }
}
