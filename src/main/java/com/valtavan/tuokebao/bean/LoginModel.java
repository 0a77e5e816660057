/*
 * Holds the signed-in user's session data: identity, token, city, member status, app version info,
 * unread order count, startup image, feature flags and an upgrade alert. Most fields are only
 * read, but setters exist for token, user name, city id and name, member status, create and update
 * times, friend tips and share URL. isUpdateContact compares a local contact version with
 * callVersion, and toString renders the whole object as JSON through Gson.
 */
package com.valtavan.tuokebao.bean;

import android.text.TextUtils;

import com.google.gson.Gson;

public class LoginModel{

    private String id;
    private String userName;
    private String token;
    private String createTime;
    private String lastUpdateTime;
    private String cityId;
    private String cityName;
    /**
     * Server-side contact version that isUpdateContact compares with the local one.
     */
    private String callVersion;
    private int memberStatus;
    private String url;
    private VersionModel appVersion;
    private int unreadOrderCount;
    private BootupImage bootupImage;
    /**
     * Read through hasSetForIntention, not a getter named after the field.
     */
    private boolean isVirtualPushConfig;
    private boolean isOpenDraw;
    private boolean isAllCustomerSetting;
    private String friendTips;
    /**
     * 会员升级消息
     */
    private MemberUpLevelMessage alertMessage;

    public BootupImage getBootupImage() {
        return bootupImage;
    }

    /**
     * 判断本地和服务器联系人版本是否一样，如果不一样，则表示需要同步联系人。
     * @param version 本地联系人版本
     * @return 本地版本为空或与服务器版本不同时返回true
     */
    public boolean isUpdateContact(String version){
        // True when the local version is empty; otherwise true only if callVersion is non-empty
        // and differs. E.g. local "3" with callVersion "4" gives true, with callVersion "3" or
        // empty gives false.
        return  (TextUtils.isEmpty(version) || (!TextUtils.isEmpty(callVersion) && !callVersion.equals(version)));
    }

    public String getFriendTips() {
        return friendTips;
    }

    public void setFriendTips(String friendTips) {
        this.friendTips = friendTips;
    }

    public String getId() {
        return id;
    }
    public boolean hasSetForIntention(){
        return isVirtualPushConfig;
    }
    /**
     * 是否已经设置所在城市
     * @return
     */
    public boolean hasSetCity(){
        // A null or empty cityId counts as not set.
        return !TextUtils.isEmpty(cityId);
    }

    /**
     * 该功能是否开通？
     * @return
     */
    public boolean isOpenDraw() {
        return isOpenDraw;
    }

    /**
     * 是否可以查看所有客户？
     * @return
     */
    public boolean isAllCustomerSetting() {
        return isAllCustomerSetting;
    }
    /**
     * 设置会员状态
     */
    public void setMemberStatus(int memberStatus){
        this.memberStatus = memberStatus;
    }
    public String getCityId() {
        return cityId;
    }
    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }
    public String getUrl() {
        return url;
    }
    public int getUnreadOrderCount() {
        return unreadOrderCount;
    }
    public String getUserName() {
        return userName;
    }
    public VersionModel getVersion(){
        return appVersion;
    }

    public String getToken() {
        return token;
    }
    /**
     * Returns the same userName value as getUserName, typed as CharSequence.
     */
    public CharSequence getCell() {
        return userName;
    }
    public void setToken(String token) {
        this.token = token;
    }
    public void setUserName(String userName) {
        this.userName = userName;
    }
    public int getMemberStatus() {
        return memberStatus;
    }
    @Override
    public String toString() {
        // Builds a new Gson instance on each call and includes nested appVersion, bootupImage and
        // alertMessage in the output.
        return new Gson().toJson(this);
    }
    public String getCreateTime() {
        return createTime;
    }
    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
    public String getLastUpdateTime() {
        return lastUpdateTime;
    }
    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }
    public String getCityName() {
        return cityName;
    }
    /**
     * getShareUrl, setShareUrl and getUrl all use the single url field, so setting the share URL
     * changes what getUrl returns.
     */
    public String getShareUrl() {
        return url;
    }
    public void setShareUrl(String shareUrl) {
        this.url = shareUrl;
    }

    /**
     * 获取会员升级消息
     * @return
     *
     * */
    public MemberUpLevelMessage getAlertMessage() {
        return alertMessage;
    }

    /**
     * Non-static inner class, so each instance is tied to an enclosing LoginModel; it holds an
     * image source and its begin and end times as strings.
     */
    public class BootupImage{
        private String imageSrc;
        private String beginTime;
        private String  endTime;

        public String getImageSrc() {
            return imageSrc;
        }

        public String getBeginTime() {
            return beginTime;
        }

        public String getEndTime() {
            return endTime;
        }
    }

}
