/*
 * Holds the result of one code check as plain strings. Each field is filled from the reply JSON
 * under the key named in its @SerializedName and is read back through its getter.
 * VerifyServiceImpl builds it from the server reply. VerifyActivity then puts the whole object
 * into a Bundle with putSerializable for VerifyDetailActivity, so it must stay serializable. Every
 * field is a String, including amounts and dates, so nothing here parses numbers or dates;
 * formatting is left to whoever reads them.
 */
package com.belronex.shop.module.verify;

import com.google.gson.annotations.SerializedName;

import lib.kaka.android.lang.entity.StringEntity;

public class VerifyResult extends StringEntity {

    /**
     * Fixed so that an instance passed through a Bundle still matches this class after fields are
     * added or removed. Change it only if older serialized forms should stop being accepted.
     */
    private static final long serialVersionUID = 4363966542550234653L;
    /**
     * The quoted key must match the reply's key exactly. Renaming the Java field is harmless, but
     * editing the annotation value leaves that field unfilled.
     */
    @SerializedName("type")
    private String type;
    @SerializedName("couponName")
    private String couponName;
    @SerializedName("couponType")
    private String couponType;
    @SerializedName("faceValue")
    private String faceValue;
    @SerializedName("giftContent")
    private String giftContent;
    /**
     * Odd key names such as minConsum and zyGiftRetAmt are kept exactly as the reply spells them,
     * because the annotation is what links each one to its field.
     */
    @SerializedName("minConsum")
    private String minConsum;
    @SerializedName("startDate")
    private String startDate;
    @SerializedName("invalidDate")
    private String invalidDate;
    @SerializedName("useScope")
    private String useScope;
    @SerializedName("orderNo")
    private String orderNo;
    @SerializedName("payState")
    private String payState;
    @SerializedName("orderDate")
    private String orderDate;
    /**
     * Amount fields hold the raw text of the reply, so comparing or adding them needs an explicit
     * conversion by the caller.
     */
    @SerializedName("zyGiftRetAmt")
    private String zyGiftRetAmt;
    @SerializedName("productAmount")
    private String productAmount;
    @SerializedName("couponDeductAmt")
    private String couponDeductAmt;
    @SerializedName("totalCardCarryBalance")
    private String totalCardCarryBalance;
    @SerializedName("luckyCode")
    private String luckyCode;
    @SerializedName("checkDate")
    private String checkDate;

    /**
     * Setters store the value as given, with no trimming, validation or null check.
     */
    public void setType(String type) {
        this.type = type;
    }

    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }

    public void setCouponType(String couponType) {
        this.couponType = couponType;
    }

    public void setFaceValue(String faceValue) {
        this.faceValue = faceValue;
    }

    public void setGiftContent(String giftContent) {
        this.giftContent = giftContent;
    }

    public void setMinConsum(String minConsum) {
        this.minConsum = minConsum;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setInvalidDate(String invalidDate) {
        this.invalidDate = invalidDate;
    }

    public void setUseScope(String useScope) {
        this.useScope = useScope;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setPayState(String payState) {
        this.payState = payState;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public void setZyGiftRetAmt(String zyGiftRetAmt) {
        this.zyGiftRetAmt = zyGiftRetAmt;
    }

    public void setProductAmount(String productAmount) {
        this.productAmount = productAmount;
    }

    public void setCouponDeductAmt(String couponDeductAmt) {
        this.couponDeductAmt = couponDeductAmt;
    }

    public void setTotalCardCarryBalance(String totalCardCarryBalance) {
        this.totalCardCarryBalance = totalCardCarryBalance;
    }

    public void setLuckyCode(String luckyCode) {
        this.luckyCode = luckyCode;
    }

    public void setCheckDate(String checkDate) {
        this.checkDate = checkDate;
    }

    /**
     * No field has an initializer, so a getter returns null for any key the reply did not carry;
     * callers must allow for that.
     */
    public String getType() {
        return type;
    }

    public String getCouponName() {
        return couponName;
    }

    public String getCouponType() {
        return couponType;
    }

    public String getFaceValue() {
        return faceValue;
    }

    public String getGiftContent() {
        return giftContent;
    }

    public String getMinConsum() {
        return minConsum;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getInvalidDate() {
        return invalidDate;
    }

    public String getUseScope() {
        return useScope;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getPayState() {
        return payState;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public String getZyGiftRetAmt() {
        return zyGiftRetAmt;
    }

    public String getProductAmount() {
        return productAmount;
    }

    public String getCouponDeductAmt() {
        return couponDeductAmt;
    }

    public String getTotalCardCarryBalance() {
        return totalCardCarryBalance;
    }

    public String getLuckyCode() {
        return luckyCode;
    }

    /**
     * checkDate, like the other dates, is the reply's text unchanged and carries no time zone
     * handling here.
     */
    public String getCheckDate() {
        return checkDate;
    }
}
