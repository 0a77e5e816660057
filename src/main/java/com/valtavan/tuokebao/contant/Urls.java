/*
 * Holds the server base URL and builds every backend endpoint URL of the app as a static field by
 * appending a fixed path to that base. The base comes from the system property tkb.server and
 * falls back to the fourth entry of IP_ADDRESS_ARRAY. Every endpoint string is built once, during
 * class initialization, from the base present at that moment. So the property must be set before
 * any field of Urls is first read. Changing it, or reassigning IP_ADDRESS, afterwards leaves the
 * endpoint strings that were already built unchanged.
 */
package com.valtavan.tuokebao.contant;

/**
 * Has no methods or instance state. Callers read the static fields directly, and the first such
 * read triggers the one-time initialization of all of them.
 */
public class Urls {

    /**
     * Each candidate base ends in a slash because the endpoint paths below start without one. Only
     * index 3 is read here, as the default for IP_ADDRESS. Reordering the array changes that
     * default, and an array with fewer than four entries makes class initialization fail.
     */
    public static String IP_ADDRESS_ARRAY[] = {"http://172.16.1.176:8002/", "http://192.168.0.241:7878/", "http://203.0.113.5/", "http://203.0.113.17/"};

    // 当前使用的服务器地址
    public static String IP_ADDRESS = System.getProperty("tkb.server", IP_ADDRESS_ARRAY[3]);

    /**
     * Static fields initialize in textual order, so this field and every later one see IP_ADDRESS
     * already set; moving IP_ADDRESS below them would not compile as a forward reference.
     * IP_ADDRESS is not a constant expression, so final fields like this one are not inlined into
     * callers and are still built at runtime.
     */
    public static final String addNoticeAchieve = IP_ADDRESS + "valtavan-tkb/brokerMaintain/addNoticeAchieve";

    public static final String bind_device = IP_ADDRESS + "valtavan-tkb/push/bindDevice"; // 设备id上传
    public static final String set_city = IP_ADDRESS + "valtavan-tkb/broker/setCity";
    public static final String updatePassword = IP_ADDRESS + "valtavan-tkb/brokerMaintain/updatePassword";//修改密码

    // 注册
    public static String GET_VALIFY_CODE = IP_ADDRESS + "valtavan-tkb/register/getAppRegisterValicode";
    /**
     * This field and the other non-final fields can be reassigned by any class at runtime. Such a
     * change affects only that one field, because nothing here rebuilds the endpoint strings from
     * one another.
     */
    public static String CHECK_VALIFY_CODE = IP_ADDRESS + "valtavan-tkb/register/checkValicode";

    // 登录
    public static final String LOGIN_URL = IP_ADDRESS + "valtavan-tkb/login/toLogin";

    //私客 发私客
    public static final String real_custom = IP_ADDRESS + "valtavan-tkb/customer/pushCustomer";
    public static final String private_custom_step_3_rul = IP_ADDRESS + "valtavan-tkb/privateCustomer/changePrivate";

    public static String REGISTER_URL = IP_ADDRESS + "valtavan-tkb/register/toAppRegister";

    //我的
    public static String default_share = IP_ADDRESS + "valtavan-tkb-web/tuokebao/register/guide";
    /**
     * Like most fields here, it lives under the valtavan-tkb context. default_share, just above,
     * uses valtavan-tkb-web instead and so shares only the base.
     */
    public static String my_option_of_vip = IP_ADDRESS + "valtavan-tkb/member/myMemberList";

    public static String mine = IP_ADDRESS + "valtavan-tkb/broker/myCenter";
    public static String upload_photo = IP_ADDRESS + "valtavan-tkb/broker/uploadIcon";//上传头像
    public static String share_count = IP_ADDRESS + "valtavan-tkb/broker/addShareClickCount";//文件分享次数统计

    //通知
    public static String notice = IP_ADDRESS + "valtavan-tkb/information/notice";
    public static String getActivities = IP_ADDRESS + "valtavan-tkb/activity/getActivities";
    public static String getActivity = IP_ADDRESS + "valtavan-tkb/activity/getActivity";
    public static String get_notice = IP_ADDRESS + "valtavan-tkb/notice/getNotices";
    //    资讯
    public static String news = IP_ADDRESS + "valtavan-tkb/information/list";
    public static String news_detail = IP_ADDRESS + "valtavan-tkb/information/detail";
    public static String news_detail_content = IP_ADDRESS + "valtavan-tkb/information/general";
    public static String option_of_vip = IP_ADDRESS + "valtavan-tkb/member/memberList";
    public static String reportedRecord = IP_ADDRESS + "valtavan-tkb/transactionReport/reportedRecord";
    public static String shareFinish = IP_ADDRESS + "valtavan-tkb/infoShareRecord/shareFinish";

    public static String dailyTaskConfirmed = IP_ADDRESS + "valtavan-tkb/callExpand/dailyTaskConfirmed";
    public static String lotteryDraw = IP_ADDRESS + "valtavan-tkb/callExpand/lotteryDraw";

    public static String report = IP_ADDRESS + "valtavan-tkb/transactionReport/report";

    //会员列表
    public static String get_member_types = IP_ADDRESS + "valtavan-tkb/openMemberType/listByCity";
    /**
     * The member-type lookups split between this common path and the openMemberType path of
     * get_member_types, so a server move for member types needs both prefixes checked.
     */
    public static String get_all_member_types = IP_ADDRESS + "valtavan-tkb/common/getMemberType";
    public static String get_city_member_types = IP_ADDRESS + "valtavan-tkb/common/getCityMemberType";
    public static String getCityFreeMemberType  = IP_ADDRESS + "valtavan-tkb/common/getCityFreeMemberType";
    public static String get_qfangbi_detail = IP_ADDRESS + "valtavan-tkb/accountFlow/myValtavanAmountDetail";
    //我的推荐 佣金收益明细
    public static String get_commission_detail = IP_ADDRESS + "valtavan-tkb/commission/detail";

    //我的 购买客户的费用
    public static String get_buy_customer_setting = IP_ADDRESS + "valtavan-tkb/broker/getAllCustomerSetting";


    //    会员支付模块
    public static String option_of_vip_detail = IP_ADDRESS + "valtavan-tkb/member/buyMemberDetail";
    public static String my_wallet = IP_ADDRESS + "valtavan-tkb/account/myAccount";//自己的账户模块有几个字段
    public static String vali_code = IP_ADDRESS + "valtavan-tkb/brokerMaintain/getValicode";
    public static String live_reset_account_pwd = IP_ADDRESS + "valtavan-tkb/register/resetPassword";

    /**
     * Password recovery for a logged-in account goes through brokerMaintain.
     * live_reset_account_pwd, just above, resets through the register path instead.
     */
    public static String set_account_pwd = IP_ADDRESS + "valtavan-tkb/brokerMaintain/fandPassword";
    public static String update_pay_pwd = IP_ADDRESS + "valtavan-tkb/brokerMaintain/updateApliayPassword";//修改支付密码

    public static String set_pay_pwd = IP_ADDRESS + "valtavan-tkb/brokerMaintain/setApliayPassword";//设置支付密码

    //银行列表  省
    public static String province_of_bank = IP_ADDRESS + "valtavan-tkb/common/getBankProvinceList";
    //    城市
    public static String city_of_bank = IP_ADDRESS + "valtavan-tkb/common/getBankCityList";
    //    银行
    public static String banks = IP_ADDRESS + "valtavan-tkb/common/getBankList";

    /**
     * The accountFlow prefix is also used by get_qfangbi_detail, myOrders, order_detail and
     * toal_q_fang_b. Renaming that server path means editing all of these fields.
     */
    public static String record_of_wallet = IP_ADDRESS + "valtavan-tkb/accountFlow/myCashAmountList";
    public static String record_detail = IP_ADDRESS + "valtavan-tkb/accountFlow/myFlowDetail";

    //    支付宝充值
    public static String apli_pay = IP_ADDRESS + "valtavan-tkb/charge/aliPayCharge";
    //    微信充值
    public static String wx_pay = IP_ADDRESS + "valtavan-tkb/charge/weixinCharge";


    //    购买会员
    public static String buy_ali_and_wx_pay = IP_ADDRESS + "valtavan-tkb/buy/pay";
    /**
     * The withdrawal URL uses the account path, the same as my_wallet, not the accountFlow path
     * used for the records.
     */
    public static String withdraw = IP_ADDRESS + "valtavan-tkb/account/withdraw";
    public static String myOrders = IP_ADDRESS + "valtavan-tkb/accountFlow/myOrders";
    public static String my_message = IP_ADDRESS + "valtavan-tkb/push/myPushList";
    public static String dailyTaskSchedule = IP_ADDRESS + "valtavan-tkb/callExpand/dailyTaskSchedule";

    public static String order_detail = IP_ADDRESS + "valtavan-tkb/accountFlow/myOrderDetail";
    //地址获取
    public static String getAllProvinces = IP_ADDRESS + "valtavan-tkb/common/getAllProvinces";
    public static String getAllCitiesByParentId = IP_ADDRESS + "valtavan-tkb/common/getAllCitiesByParentId";
    public static String getAllCityList = IP_ADDRESS + "valtavan-tkb/common/getAllCityList";
    public static String get_citylist = IP_ADDRESS + "valtavan-tkb/common/getCityList";
    public static String update_citylist_tip = IP_ADDRESS + "valtavan-tkb/broker/setCityValid";
    public static String get_area_list = IP_ADDRESS + "valtavan-tkb/common/getAreaList";
    public static String getAreaLinkList = IP_ADDRESS + "valtavan-tkb/common/getAreaLinkList";
    /**
     * small_area, below, is built from the same path, so both fields hold equal strings, and
     * editing one does not update the other.
     */
    public static String getSmallAreaList = IP_ADDRESS + "valtavan-tkb/common/getSmallAreaList";
    //  设置意向
    public static String small_area = IP_ADDRESS + "valtavan-tkb/common/getSmallAreaList";
    public static String set_virtual_custom_intent = IP_ADDRESS + "valtavan-tkb/customer/virtualCustomer";
    public static String custom_private_url = IP_ADDRESS + "valtavan-tkb/privateCustomer/toPrivate";
    public static String call_custom = IP_ADDRESS + "valtavan-tkb/house/api/call";
    public static String price_range = IP_ADDRESS + "valtavan-tkb/common/getPriceRange";
    public static String private_price_range = IP_ADDRESS + "valtavan-tkb/common/getPrivatePriceRange";
    public static String customer_set = IP_ADDRESS + "valtavan-tkb/broker/customerSetting";//客户费用显示
    public static String get_my_introuser = IP_ADDRESS + "valtavan-tkb/broker/myIntroUser";
    public static String get_friends = IP_ADDRESS + "valtavan-tkb/broker/searchBrokers";
    public static String cash_amounts = IP_ADDRESS + "valtavan-tkb/commission/cashAmounts";
    public static String toal_q_fang_b = IP_ADDRESS + "valtavan-tkb/accountFlow/myValtavanAmountList";//查询总Fb

    //    私客
    public static String private_customer_list = IP_ADDRESS + "valtavan-tkb/privateCustomer/privateCustomerPage";
    /**
     * The privateCustomer prefix is shared with the save and followUp endpoints that follow and
     * with the step URLs further down. The followUp paths add one more segment under it.
     */
    public static String private_customer_detail = IP_ADDRESS + "valtavan-tkb/privateCustomer/customerInfo";
    public static String private_customer_save = IP_ADDRESS + "valtavan-tkb/privateCustomer/save";//私客新增
    public static String follow_private_add = IP_ADDRESS + "valtavan-tkb/privateCustomer/followUp/save";
    public static String follow_private_customer_list = IP_ADDRESS + "valtavan-tkb/privateCustomer/followUp/page";
    //    提交用户反馈的的接口
    public static String feedback_commit = IP_ADDRESS + "valtavan-tkb/userRegard/commit";
    //   个人中心  通话记录
    public static String callrecords = IP_ADDRESS + "valtavan-tkb/customer/callRecords";
    //实时房源 购买第二步 私客价格调整  私客第二步 私客派送页面 私客第三步
    public static String custom_private_step2_url = IP_ADDRESS + "valtavan-tkb/privateCustomer/intendChangePrivate";
    /**
     * The payment step for private customers uses the changePrivate path, not the privateCustomer
     * path that the earlier steps use.
     */
    public static String private_custom_pay = IP_ADDRESS + "valtavan-tkb/changePrivate/pay";
    //客户返现
    public static String request_red_packet = IP_ADDRESS + "valtavan-tkb/commission/newCommissionList";
    public static String request_back_money_tips = IP_ADDRESS + "valtavan-tkb/commission/description";//客户返现 提示语
    // 拨打电话
    public static String dial_custom = IP_ADDRESS + "valtavan-tkb/fjiiCall/dial";

    // 获取通讯录里的手机号
    public static String get_contacts = IP_ADDRESS + "valtavan-tkb/common/getBackNumberList";

    /**
     * Shares the fjiiCall prefix with dial_custom and get_call_customstate. A change to that
     * prefix means editing all three fields.
     */
    public static String stop_call_custom = IP_ADDRESS + "valtavan-tkb/fjiiCall/stopDial";

    public static String get_call_customstate = IP_ADDRESS + "valtavan-tkb/fjiiCall/realTimeStatus";

    //设置外显号
    public static String send_unit_id = IP_ADDRESS + "valtavan-tkb/brokerMaintain/setUniqueCode";

    //    我的反馈
    public static String my_feedback = IP_ADDRESS + "valtavan-tkb/userRegard/myRegard";


    //根据cityName获取城市信息
    public static String get_city_info = IP_ADDRESS + "valtavan-tkb/common/getCityByName";
    /**
     * Like every other endpoint here, this one is fixed at class initialization and reflects
     * whatever tkb.server held at that moment.
     */
    public static String closeMemExNtDate= IP_ADDRESS + "valtavan-tkb/member/closeMemExNtDate";
}
