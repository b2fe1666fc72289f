/*
 * Holds one exchange order: its id, order code and creation time; the goods it refers to by id,
 * title and photo; an amount and the coins it cost; and two status strings plus a check message.
 * All values are set and returned as given, and the statuses are free-form strings whose meanings
 * are decided outside this class.
 */
package com.talvirio.yiqigouwu.dto;

//兑换订单
public class DtoExchangeOrder {
    private String id;
    private String createtime;
    private String orderCode;
    private String goodsId;
    private String goodsTitle;
    private String goodsMainPhoto;
    /**
     * amount is a float while costCoins below is an int; the two are kept independently and
     * nothing here converts one into the other.
     */
    private float amount;
    private String orderStatus;
    /**
     * checkStatus and checkMessage travel as a pair alongside orderStatus, and this class does
     * nothing to keep the three consistent.
     */
    private String checkStatus;
    private String checkMessage;
    private int costCoins;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsTitle() {
        return goodsTitle;
    }

    public void setGoodsTitle(String goodsTitle) {
        this.goodsTitle = goodsTitle;
    }

    public String getGoodsMainPhoto() {
        return goodsMainPhoto;
    }

    public void setGoodsMainPhoto(String goodsMainPhoto) {
        this.goodsMainPhoto = goodsMainPhoto;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getCheckStatus() {
        return checkStatus;
    }

    public void setCheckStatus(String checkStatus) {
        this.checkStatus = checkStatus;
    }

    public String getCheckMessage() {
        return checkMessage;
    }

    public void setCheckMessage(String checkMessage) {
        this.checkMessage = checkMessage;
    }

    public int getCostCoins() {
        return costCoins;
    }

    public void setCostCoins(int costCoins) {
        this.costCoins = costCoins;
    }
}
