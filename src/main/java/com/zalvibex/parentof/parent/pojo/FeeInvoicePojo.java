/*
 * Describes one fee invoice: guid, number, title, account head, amount and due date. It also has
 * an online-payment flag, a raw list of items, and a selection flag that starts false.
 */
package com.zalvibex.parentof.parent.pojo;

import androidx.annotation.Keep;

import java.util.ArrayList;

@Keep
public class FeeInvoicePojo {
    /**
     * Amount and due date are strings as received. enable_online_payment is a text flag, not a
     * boolean.
     */
    public String account_head_guid, enable_online_payment, invoice_amount, invoice_due_date,
            invoice_guid, invoice_no, invoice_title;
    /**
     * Raw list: the element type is unchecked and readers must cast. getInvoice_items hands back
     * this same list, not a copy.
     */
    public ArrayList invoice_items;

    /**
     * isSelected/setSelected follow boolean bean naming and wrap the public isSelected field,
     * which can also be written directly.
     */
    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * Starts false for every new instance.
     */
    public boolean isSelected = false;

    public String getAccount_head_guid() {
        return account_head_guid;
    }

    public void setAccount_head_guid(String account_head_guid) {
        this.account_head_guid = account_head_guid;
    }

    public String getEnable_online_payment() {
        return enable_online_payment;
    }

    public void setEnable_online_payment(String enable_online_payment) {
        this.enable_online_payment = enable_online_payment;
    }

    public String getInvoice_amount() {
        return invoice_amount;
    }

    public void setInvoice_amount(String invoice_amount) {
        this.invoice_amount = invoice_amount;
    }

    public String getInvoice_due_date() {
        return invoice_due_date;
    }

    public void setInvoice_due_date(String invoice_due_date) {
        this.invoice_due_date = invoice_due_date;
    }

    public String getInvoice_guid() {
        return invoice_guid;
    }

    public void setInvoice_guid(String invoice_guid) {
        this.invoice_guid = invoice_guid;
    }

    public ArrayList getInvoice_items() {
        return invoice_items;
    }

    public void setInvoice_items(ArrayList invoice_items) {
        this.invoice_items = invoice_items;
    }

    public String getInvoice_no() {
        return invoice_no;
    }

    public void setInvoice_no(String invoice_no) {
        this.invoice_no = invoice_no;
    }

    public String getInvoice_title() {
        return invoice_title;
    }

    public void setInvoice_title(String invoice_title) {
        this.invoice_title = invoice_title;
    }
}
