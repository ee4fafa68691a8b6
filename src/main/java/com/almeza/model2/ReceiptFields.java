/*
 * Holds a receipt's title and body as two independent mutable strings; both start null, and
 * neither setter checks, trims or joins its input.
 */
package com.almeza.model2;

public class ReceiptFields {

    private String receiptTitle;
    private String receiptBody;

    public String getReceiptTitle() {
        return receiptTitle;
    }

    public void setReceiptTitle(String receiptTitle) {
        this.receiptTitle = receiptTitle;
    }

    public String getReceiptBody() {
        return receiptBody;
    }

    public void setReceiptBody(String receiptBody) {
        this.receiptBody = receiptBody;
    }
}
