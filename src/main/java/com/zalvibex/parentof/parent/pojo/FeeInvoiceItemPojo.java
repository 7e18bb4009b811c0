/*
 * A single invoice line: an item name and its amount, with the amount stored as a string.
 */
package com.zalvibex.parentof.parent.pojo;

import androidx.annotation.Keep;

@Keep
public class FeeInvoiceItemPojo {
    /**
     * item_amount is text, so summing items needs parsing first.
     */
    public String item_name, item_amount;

    public String getItem_name() {
        return item_name;
    }

    public void setItem_name(String item_name) {
        this.item_name = item_name;
    }

    public String getItem_amount() {
        return item_amount;
    }

    public void setItem_amount(String item_amount) {
        this.item_amount = item_amount;
    }
}
