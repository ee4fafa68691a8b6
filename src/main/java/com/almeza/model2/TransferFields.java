/*
 * Holds the two sides of a transfer (source and target ids) plus a note for each party, all as
 * mutable strings. No check keeps source and target different or non-null, and each setter
 * overwrites only its own field.
 */
package com.almeza.model2;

public class TransferFields {

    private String sourceId;
    private String targetId;
    private String payerNote;
    private String payeeNote;

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getPayerNote() {
        return payerNote;
    }

    public void setPayerNote(String payerNote) {
        this.payerNote = payerNote;
    }

    public String getPayeeNote() {
        return payeeNote;
    }

    public void setPayeeNote(String payeeNote) {
        this.payeeNote = payeeNote;
    }
}
