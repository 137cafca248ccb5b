package com.solvilix.biz.common.model;

/**
 * One priced choice in a coin purchase dialog: the subject and its unit (e.g. "30" "天") at a
 * price in coins.
 */
public class PurchaseItem {

    private String subject;
    private String unit;
    private int price;

    public PurchaseItem(String subject, int price) {
        this(subject, "", price);
    }

    public PurchaseItem(String subject, String unit, int price) {
        this.subject = subject;
        this.unit = unit;
        this.price = price;
    }

    public String getSubject() {
        return subject;
    }

    public String getUnit() {
        return unit;
    }

    public int getPrice() {
        return price;
    }
}
