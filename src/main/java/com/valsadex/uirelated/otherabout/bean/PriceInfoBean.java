package com.valsadex.uirelated.otherabout.bean;

/**
 * One price offer of the remote-access service: its id, its length in months, the discounted and
 * the original price, and its tag.
 */
public class PriceInfoBean {

    private int listID;
    private int listTime;
    private int discountPrice;
    private int originPrice;
    private String priceTag;

    public int getListID() {
        return listID;
    }

    public void setListID(int listID) {
        this.listID = listID;
    }

    public int getListTime() {
        return listTime;
    }

    public void setListTime(int listTime) {
        this.listTime = listTime;
    }

    public int getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(int discountPrice) {
        this.discountPrice = discountPrice;
    }

    public int getOriginPrice() {
        return originPrice;
    }

    public void setOriginPrice(int originPrice) {
        this.originPrice = originPrice;
    }

    public String getPriceTag() {
        return priceTag;
    }

    public void setPriceTag(String priceTag) {
        this.priceTag = priceTag;
    }
}
