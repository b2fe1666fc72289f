/*
 * Holds one delivery address, with its id, text, recipient name and phone, plus two flags: whether
 * it is the default address and whether it is currently selected.
 */
package com.talvirio.yiqigouwu.dto;

//收货地址，选择后以Gson JSON返回
public class DtoUserAddress {
    private String id;
    private String address;
    private String userName;
    private String phone;
    private boolean isDefault;
    /**
     * isSelected marks the chosen entry in a list. This class does not stop several addresses from
     * being marked as selected at once.
     */
    private boolean isSelected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setIsDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
