/*
 * Holds one pay channel's names, picture, discount and rebate values. Because it is Serializable,
 * the whole object, including isChecked, can travel in an Intent extra.
 */
package com.aldedex.model;

import java.io.Serializable;

/**
 * One pay channel from getpay2's "pay" list, handed to PayActivity inside the Intent.
 */
public class PayBean implements Serializable {

    private String name;
    private String showName;
    private String pic;
    private String discount;
    /**
     * A primitive int, so it stays 0 when the JSON or the caller never sets it.
     */
    private int fanLi;
    /**
     * Only a setter is shown for this and fanLi, so this class offers no way to read them back.
     */
    private String fanLi_discount;
    //列表中被选中
    public boolean isChecked;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public void setFanLi(int fanLi) {
        this.fanLi = fanLi;
    }

    public void setFanLi_discount(String fanLi_discount) {
        this.fanLi_discount = fanLi_discount;
    }
}
