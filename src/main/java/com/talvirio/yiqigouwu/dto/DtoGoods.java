/*
 * Describes one goods record that is shared by the earn-coin and treasure lists, so it carries the
 * fields of both: product and shop display data, prices, commission, coins given, source
 * reference, description, sales, and treasure participation counts. Every value is stored and
 * returned unchanged with no validation. Prices and commission rate are strings, so formatting and
 * arithmetic are up to the caller.
 */
package com.talvirio.yiqigouwu.dto;

//赚金豆商品和夺宝商品
public class DtoGoods {
    private String id;
    private String title;
    private String shopNick;
    private String mainPhoto;
    private String price;
    private String discountPrice;
    private String commissionRate;
    /**
     * Coins granted for this goods, stored as an int; in DtoExchangeGoods, needCoins is a cost
     * instead.
     */
    private int giveCoins;
    /**
     * fromWhere, sourceGoodsId and extraInfo are opaque strings kept exactly as received.
     */
    private String fromWhere;
    private String sourceGoodsId;
    private String extraInfo;
    private String desc;
    private int saleCount;
    /**
     * totalFightTreasureCount and joinFightTreasureCount are independent ints, and nothing here
     * keeps the joined count at or below the total. Any progress figure built from them, such as
     * 30 joined out of 100 total giving 30%, must guard against a total of zero.
     */
    private int totalFightTreasureCount;
    private int joinFightTreasureCount;

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShopNick() {
        return shopNick;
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

    public String getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(String discountPrice) {
        this.discountPrice = discountPrice;
    }

    public String getCommissionRate() {
        return commissionRate;
    }

    public void setCommissionRate(String commissionRate) {
        this.commissionRate = commissionRate;
    }

    public int getGiveCoins() {
        return giveCoins;
    }

    public void setGiveCoins(int giveCoins) {
        this.giveCoins = giveCoins;
    }

    public String getFromWhere() {
        return fromWhere;
    }

    public void setFromWhere(String fromWhere) {
        this.fromWhere = fromWhere;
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

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setSaleCount(int saleCount) {
        this.saleCount = saleCount;
    }

    public int getTotalFightTreasureCount() {
        return totalFightTreasureCount;
    }

    public void setTotalFightTreasureCount(int totalFightTreasureCount) {
        this.totalFightTreasureCount = totalFightTreasureCount;
    }

    public int getJoinFightTreasureCount() {
        return joinFightTreasureCount;
    }

    public void setJoinFightTreasureCount(int joinFightTreasureCount) {
        this.joinFightTreasureCount = joinFightTreasureCount;
    }
}
