/*
 * Mutable record of one clover history entry: purchase count, remain count, price and a timestamp.
 * All fields are primitives, so an unset field reads as 0 rather than null.
 */
package com.vo;

public class CloverHistoryVo {
    private int purchaseCount;
    private int remainCount;
    private int price;

    private long timestamp;

    public void setPrice(int price) {
        this.price = price;
    }

    public void setPurchaseCount(int purchaseCount) {
        this.purchaseCount = purchaseCount;
    }

    public void setRemainCount(int remainCount) {
        this.remainCount = remainCount;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Arguments are stored as given with no range checks, so a negative count or price passes
     * through unchanged.
     */
    public CloverHistoryVo(int purchaseCount, int remainCount, int price, long timestamp) {
        this.purchaseCount = purchaseCount;
        this.remainCount = remainCount;
        this.price = price;
        this.timestamp = timestamp;
    }

    /**
     * Leaves every field at 0 until the setters fill it in.
     */
    public CloverHistoryVo() {
    }

    public int getPurchaseCount() {
        return purchaseCount;
    }

    public int getRemainCount() {
        return remainCount;
    }

    public int getPrice() {
        return price;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
