/*
 * Collects the app's fixed values in one place: a platform tag, display and prompt texts, a
 * minimum login time, SharedPreferences key names, Intent extra keys with a request code, and a
 * custom action name. Preference keys only work with the SharedPreferences that
 * Preference.getSharedPreferences returns. Extra keys must be the same on the side that puts an
 * extra and the side that reads it. Apart from that one method, everything here is a static final
 * value, so no shared mutable state exists.
 */
package com.valtavan.tuokebao.contant;

import android.content.Context;
import android.content.SharedPreferences;

public class Constant {

    /**
     * APP_ID 替换为你的应用从官方网站申请到的合法appID
     */
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";

    public static final String SYSTEM_TYPE = "ANDROID";

    public static final String DISPLAY_NAME = "拓客宝免费电话";
    public static final long MIN_LOGINTIME = 3000;

    /**
     * Both texts ask a yes/no question, so they fit a confirmation step before the call is placed.
     */
    public static final String LATE_NIGHT_CALL_TIP = "已经深夜了，客户也是需要休息的，您确定要现在拨打给客户吗？";
    public static final String EARLY_MORNING_CALL_TIP = "天色尚早，客户可能还没起床呢，您确定要现在拨打给客户吗？";

    /**
     * InnerClass for SharedPreference
     */
    public static final class Preference {
        /**
         * Used as the preferences file name, so renaming it leaves any values saved under the old
         * name unreachable.
         */
        public static final String PROJECT_NAME = "palm_erp";

        /**
         * 公钥
         */
        public static final String PUBLIC_KEY = "public_key";

        /**
         * 记录用户登录用户名
         */
        public static final String LOGIN_USER = "login_user";
        /**
         * These key strings must stay identical to what was stored earlier, or existing users'
         * saved values read back as missing.
         */
        public static final String UNAME = "uname";
        public static final String PWD = "pwd";
        public static final String TOKEN = "token";
        public static final String LOGIN_USER_CITY = "city_name";
        public static final String AD_IMAGE_URL = "ad_image_url";
        public static final String IP_ADDRESS = "ip_address";
        public static final String SHOW_GUIDE = "is_show_guide";

        public static final String OPEN_CONTACT_TIP = "open_contact_tip";
        public static final String WITHDRAWAL = "WithdrawalModel";

        public static final String CONTACT_VERSION = "contact_version";

        public static final String HISTORY_FOR_CUSTOMER_SEARCH = "history_for_customer_search";
        public static final String CITY_AREA_LIST = "city_area_list";
        public static final String LISTEN = "listen";     /*是否 延时*/
        public static final String MINE = "mine";         /*个人中心实体*/
        /**
         * Every call passes the same name and MODE_PRIVATE, so all keys in this class share one
         * file that is private to the app.
         */
        public static SharedPreferences getSharedPreferences(Context context) {
            return context.getSharedPreferences(PROJECT_NAME,
                    Context.MODE_PRIVATE);
        }
    }

    /**
     * InnerClass for Intent Extra 意图回传参数
     */
    public final class Extra {
        public static final String LIST_KEY = "list_key";
        public static final String OBJECT_KEY = "serialize_object_key";
        public static final String STRING_KEY = "string_key";
        public static final String STRING_KEY1 = "string_key1";
        public static final String STRING_KEY2 = "string_key2";
        public static final String STRING_KEY3 = "string_key3";
        public static final String STRING_KEY4 = "string_key4";
        public static final String STRING_KEY5 = "string_key5";
        public static final String INT_OF_TK = "int_tk";//记录推荐里tab点击的角标
        public static final String INT_OF_WO = "int_wo";//录好友里tab点击的角标
        public static final String ENUM_KEY = "enum_key";
        public static final String BOOLEAN_KEY = "boolean";
        public static final String BOOLEAN_KEY2 = "boolean2";
        public static final String INT = "int";
        public static final String DOUBLE_KEY = "double_key";
        public static final String REGISTER_NAME = "register_name";    // 注册时的用户名
        public static final String REGISTER_PWD = "register_pwd";    // 注册时的密码
        public static final String REGISTER_CONFIRM_PWD = "register_confirm_pwd";    // 注册时的确认密码
        public static final String REGISTER_VERIFY = "register_verify";    // 注册时的验证码
        public static final String SESSION_ID = "session_id";
        public static final String NEW_PRIVATE_CUSTOM = "new_private_custom";    // 添加私客流程 面板3的数据放到extra中
        public static final String BACK_PROFITE_TIPS =  "back_profite_tips";
        /**
         * The result comes back to onActivityResult with this same number, so it must differ from
         * the other request codes that one activity uses.
         */
        public static final int REQUEST_CODE = 20;
        public static final int GET_VERIFYCODE_WAIT_TIME = 120;    // 获取验证码的等待时间

    }

    /**
     * Also an inner class, so the same constant-only rule applies to its static fields.
     */
    public  final class TkbActionName {
        public static final String PUSH_SKIP = "PUSH_SKIP";//自定义推送action
    }

}
