/*
 * Describes the current user: the Taobao account id and nick, an avatar, a device id, the coin
 * balance and a first-install flag. Gson writes fields by name, so renaming a field changes the
 * saved file's keys, and older files would then no longer fill that field.
 */
package com.talvirio.yiqigouwu.dto;

//当前用户：淘宝账号、金豆余额和首次安装标记，由Pub保存为Gson JSON
public class DtoUser {
    private String taobaoUid;
    private String taobaoNick;
    private String icon;
    private String deviceid;
    /**
     * Overwritten with the server's "coins" value by Pub.userInfoHandler.
     */
    private int coins;
    private boolean isFirstInstall;

    public String getTaobaoUid() {
        return taobaoUid;
    }

    public void setTaobaoUid(String taobaoUid) {
        this.taobaoUid = taobaoUid;
    }

    public String getTaobaoNick() {
        return taobaoNick;
    }

    public void setTaobaoNick(String taobaoNick) {
        this.taobaoNick = taobaoNick;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDeviceid() {
        return deviceid;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public int getCoins() {
        return coins;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }

    public boolean isFirstInstall() {
        return isFirstInstall;
    }

    /**
     * The setter is named setIsFirstInstall while the getter is isFirstInstall. Pub sets the flag
     * to true only when the server returns isfirstinstall equal to 1.
     */
    public void setIsFirstInstall(boolean isFirstInstall) {
        this.isFirstInstall = isFirstInstall;
    }
}
