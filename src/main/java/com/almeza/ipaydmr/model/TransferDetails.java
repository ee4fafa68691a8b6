/*
 * Groups the parts of a transfer description: a sender (Remitter with name, mobile and address), a
 * recipient (Payee with name and code), a remark and a reference. All fields are private, with
 * setters but no getters in this class, so nothing here reads them back.
 */
package com.almeza.ipaydmr.model;

public class TransferDetails {


    private Remitter sender;
    private Payee recipient;

    private String remark;
    private String reference;

    public void setSender(Remitter sender) {
        this.sender = sender;
    }

    public void setRecipient(Payee recipient) {
        this.recipient = recipient;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }


    /**
     * Static nested, so a Remitter can be built without any TransferDetails instance.
     */
    public static class Remitter {

        private String name;
        private String mobile;
        private String address;

        public void setName(String name) {
            this.name = name;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setAddress(String address) {
            this.address = address;
        }
    }


    public static class Payee {

        private String name;
        private String code;

        public void setName(String name) {
            this.name = name;
        }

        public void setCode(String code) {
            this.code = code;
        }
    }
}
