/*
 * Carries one exchangeable product: its identity, display data, prices, coin cost, time window,
 * stock figures and source reference. Prices, commission rate and times are plain strings, not
 * numbers or dates, so any arithmetic or comparison is left to the code that uses them. Gson
 * serializes fields by their names, so renaming a field changes the JSON key that the receiving
 * page expects.
 */
package com.talvirio.yiqigouwu.dto;

//兑换商品，以Gson JSON在页面间传递
public class DtoExchangeGoods {
    private String id;
    private String title;
    private String shopNick;
    private String mainPhoto;
    private String price;
    private String commissionRate;
    private String discountPrice;
    /**
     * Number of coins needed to exchange this item, stored as an int with no check.
     */
    private int needCoins;
    private String startTime;
    private String endTime;
    private String fromWhere;
    /**
     * limitCount and saleCount are separate ints, and nothing in this class keeps saleCount at or
     * below limitCount.
     */
    private int limitCount;
    private int saleCount;
    /**
     * sourceGoodsId and extraInfo are opaque strings, stored and returned unchanged.
     */
    private String sourceGoodsId;
    private String extraInfo;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setShopNick(String shopNick) {
        this.shopNick = shopNick;
    }

    public String getMainPhoto() {
        return mainPhoto;
    }

    public void setMainPhoto(String mainPhoto) {
        this.mainPhoto = mainPhoto;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setCommissionRate(String commissionRate) {
        this.commissionRate = commissionRate;
    }

    public void setDiscountPrice(String discountPrice) {
        this.discountPrice = discountPrice;
    }

    public int getNeedCoins() {
        return needCoins;
    }

    public void setNeedCoins(int needCoins) {
        this.needCoins = needCoins;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setFromWhere(String fromWhere) {
        this.fromWhere = fromWhere;
    }

    public int getLimitCount() {
        return limitCount;
    }

    public void setLimitCount(int limitCount) {
        this.limitCount = limitCount;
    }

    public int getSaleCount() {
        return saleCount;
    }

    public void setSaleCount(int saleCount) {
        this.saleCount = saleCount;
    }

    public String getSourceGoodsId() {
        return sourceGoodsId;
    }

    public void setSourceGoodsId(String sourceGoodsId) {
        this.sourceGoodsId = sourceGoodsId;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }
}
