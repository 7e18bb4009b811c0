/*
 * Records one fee payment: date, amount and amount in words, transaction id, invoice reference and
 * title, mode, receipt number and status. These are all text; the only other member is a raw list
 * of items.
 */
package com.zalvibex.parentof.parent.pojo;

import androidx.annotation.Keep;

import java.util.ArrayList;

@Keep
public class FeeTransactionPojo {
    /**
     * Every value here, including the amount and the date, is a String. Nothing in this class
     * converts or validates them.
     */
    public String transaction_date, transaction_amount, transaction_amount_in_words, transaction_id,
            transaction_invoice, transaction_mode, transaction_reciept_no, transaction_status;
    /**
     * Reached through getTransaction_invoice_name and setTransaction_invoice_name, not through
     * accessors named after the field. A search for the field name therefore finds only one side.
     */
    public String invoice_title;
    /**
     * Raw ArrayList with no element type, so readers cast each element. getTransaction_items
     * returns this same list rather than a copy.
     */
    public ArrayList transaction_items;

    public String getTransaction_date() {
        return transaction_date;
    }

    public void setTransaction_date(String transaction_date) {
        this.transaction_date = transaction_date;
    }

    public String getTransaction_amount() {
        return transaction_amount;
    }

    public void setTransaction_amount(String transaction_amount) {
        this.transaction_amount = transaction_amount;
    }

    public String getTransaction_amount_in_words() {
        return transaction_amount_in_words;
    }

    public void setTransaction_amount_in_words(String transaction_amount_in_words) {
        this.transaction_amount_in_words = transaction_amount_in_words;
    }

    public String getTransaction_id() {
        return transaction_id;
    }

    public void setTransaction_id(String transaction_id) {
        this.transaction_id = transaction_id;
    }

    /**
     * transaction_invoice and invoice_title are separate fields; setting one leaves the other
     * unchanged.
     */
    public String getTransaction_invoice() {
        return transaction_invoice;
    }

    public void setTransaction_invoice(String transaction_invoice) {
        this.transaction_invoice = transaction_invoice;
    }

    public ArrayList getTransaction_items() {
        return transaction_items;
    }

    public void setTransaction_items(ArrayList transaction_items) {
        this.transaction_items = transaction_items;
    }

    public String getTransaction_mode() {
        return transaction_mode;
    }

    public void setTransaction_mode(String transaction_mode) {
        this.transaction_mode = transaction_mode;
    }

    public String getTransaction_reciept_no() {
        return transaction_reciept_no;
    }

    public void setTransaction_reciept_no(String transaction_reciept_no) {
        this.transaction_reciept_no = transaction_reciept_no;
    }

    public String getTransaction_status() {
        return transaction_status;
    }

    public void setTransaction_status(String transaction_status) {
        this.transaction_status = transaction_status;
    }

    public String getTransaction_invoice_name() {
        return invoice_title;
    }

    /**
     * Writes invoice_title. The parameter name "invoice" does not refer to transaction_invoice.
     */
    public void setTransaction_invoice_name(String invoice) {
        this.invoice_title = invoice;
    }
}
