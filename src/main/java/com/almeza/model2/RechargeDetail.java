/*
 * Holds one provider's input-form settings as a flat, mutable bean: provider identity, the mn
 * input rules, ten numbered input slots, amount limits, price settings, a note and a bill-fetch
 * switch. Each value has one getter and one setter that read or overwrite its field directly, with
 * no validation and no links between values. Unset values keep Java's defaults (null for strings,
 * 0 for ints, false for booleans). Callers fill an instance field by field and read it back the
 * same way, so any rule such as a length or amount range has to be enforced outside this class.
 */
package com.almeza.model2;

public class RechargeDetail {

    /**
     * Provider identity and display values (code, name, image URL, SMS code and type) are
     * free-form strings, stored exactly as passed.
     */
    private String providerCode;
    private String providerName;
    private String imageUrl;
    private String providerSmsCode;
    /**
     * isEnabled is a String rather than a boolean, and its getter is getIsEnabled; an unset value
     * is null, which is not the same as any text such as "false".
     */
    private String isEnabled;
    private String providerType;
    /**
     * The mn settings are a label, a minimum and maximum length, and a data type. The two lengths
     * are ints that start at 0, and nothing here keeps the minimum at or below the maximum.
     */
    private String mnLabel;
    private int mnLengthMin;
    private int mnLengthMax;
    private String mnDataType;
    /**
     * Slot 1 is the first of ten parallel input slots, each made of a show value, label, type,
     * data type and mandatory flag. The show value is a String, so it is tested as text, not as a
     * boolean.
     */
    private String showField1;
    private String field1Label;
    private String field1Type;
    private String field1DataType;
    private boolean field1Mandatory;
    /**
     * Slot 2 repeats the slot 1 layout. Its show value and its mandatory flag are stored apart, so
     * nothing ties a mandatory slot to a shown one.
     */
    private String showField2;
    private String field2Label;
    private String field2Type;
    private String field2DataType;
    private boolean field2Mandatory;
    /**
     * Slot 3: field3Type and field3DataType are two separate strings, and neither is checked
     * against the other or against any list of allowed values.
     */
    private String showField3;
    private String field3Label;
    private String field3Type;
    private String field3DataType;
    private boolean field3Mandatory;
    /**
     * Slot 4: an unset label stays null rather than empty, so code that displays field4Label has
     * to handle null.
     */
    private String showField4;
    private String field4Label;
    private String field4Type;
    private String field4DataType;
    private boolean field4Mandatory;
    /**
     * Slot 5: field5Mandatory is a primitive boolean, so an instance whose setter was never called
     * reads as not mandatory rather than unknown.
     */
    private String showField5;
    private String field5Label;
    private String field5Type;
    private String field5DataType;
    private boolean field5Mandatory;
    /**
     * Slot 6 follows the same five-value layout. No method moves a slot as a unit, so copying a
     * slot between instances means calling all five setters.
     */
    private String showField6;
    private String field6Label;
    private String field6Type;
    private String field6DataType;
    private boolean field6Mandatory;
    /**
     * Slot 7: a show value of null, empty text or any other string is stored as given; which
     * strings count as shown is decided by the caller.
     */
    private String showField7;
    private String field7Label;
    private String field7Type;
    private String field7DataType;
    private boolean field7Mandatory;
    /**
     * Slot 8: slots are separate numbered fields, not an array, so visiting all ten takes one
     * explicit getter call per slot.
     */
    private String showField8;
    private String field8Label;
    private String field8Type;
    private String field8DataType;
    private boolean field8Mandatory;
    /**
     * Slot 9: like every slot, it has no link to the mn settings or the amount settings, and each
     * of its values is read and written on its own.
     */
    private String showField9;
    private String field9Label;
    private String field9Type;
    private String field9DataType;
    private boolean field9Mandatory;
    /**
     * Slot 10 is the last slot. The count of ten is fixed by these declarations, so an eleventh
     * slot would need new fields plus their getters and setters.
     */
    private String showField10;
    private String field10Label;
    private String field10Type;
    private String field10DataType;
    private boolean field10Mandatory;
    /**
     * Amount input settings. Label, type and content are text, while minAmount and maxAmount are
     * ints that start at 0, so an instance whose setters were never called reports a range of 0 to
     * 0.
     */
    private String amountLabel;
    private String amountType;
    private String amountContent;
    private int minAmount;
    private int maxAmount;
    /**
     * isFixedPrice and price are both strings. price has to be parsed before it can be compared
     * with minAmount or maxAmount, and text that does not parse is not rejected here.
     */
    private String isFixedPrice;
    private String price;
    private String note;
    /**
     * A primitive boolean that defaults to false, so bill fetching reads as off unless
     * setEnableFetchBill(true) is called.
     */
    private boolean enableFetchBill;

    public String getProviderCode() {
        return providerCode;
    }

    public void setProviderCode(String providerCode) {
        this.providerCode = providerCode;
    }

    public String getProviderName() {
        return providerName;
    }

    public void setProviderName(String providerName) {
        this.providerName = providerName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getProviderSmsCode() {
        return providerSmsCode;
    }

    public void setProviderSmsCode(String providerSmsCode) {
        this.providerSmsCode = providerSmsCode;
    }

    public String getIsEnabled() {
        return isEnabled;
    }

    public void setIsEnabled(String isEnabled) {
        this.isEnabled = isEnabled;
    }

    public String getProviderType() {
        return providerType;
    }

    public void setProviderType(String providerType) {
        this.providerType = providerType;
    }

    public String getMnLabel() {
        return mnLabel;
    }

    public void setMnLabel(String mnLabel) {
        this.mnLabel = mnLabel;
    }

    public int getMnLengthMin() {
        return mnLengthMin;
    }

    /**
     * Accepts any int, negatives included. The value is not compared with mnLengthMax when it is
     * set, so the two length setters can be called in either order.
     */
    public void setMnLengthMin(int mnLengthMin) {
        this.mnLengthMin = mnLengthMin;
    }

    public int getMnLengthMax() {
        return mnLengthMax;
    }

    public void setMnLengthMax(int mnLengthMax) {
        this.mnLengthMax = mnLengthMax;
    }

    public String getMnDataType() {
        return mnDataType;
    }

    public void setMnDataType(String mnDataType) {
        this.mnDataType = mnDataType;
    }

    public String getShowField1() {
        return showField1;
    }

    public void setShowField1(String showField1) {
        this.showField1 = showField1;
    }

    public String getField1Label() {
        return field1Label;
    }

    public void setField1Label(String field1Label) {
        this.field1Label = field1Label;
    }

    public String getField1Type() {
        return field1Type;
    }

    public void setField1Type(String field1Type) {
        this.field1Type = field1Type;
    }

    public String getField1DataType() {
        return field1DataType;
    }

    public void setField1DataType(String field1DataType) {
        this.field1DataType = field1DataType;
    }

    public boolean getField1Mandatory() {
        return field1Mandatory;
    }

    public void setField1Mandatory(boolean field1Mandatory) {
        this.field1Mandatory = field1Mandatory;
    }

    public String getShowField2() {
        return showField2;
    }

    public void setShowField2(String showField2) {
        this.showField2 = showField2;
    }

    public String getField2Label() {
        return field2Label;
    }

    public void setField2Label(String field2Label) {
        this.field2Label = field2Label;
    }

    public String getField2Type() {
        return field2Type;
    }

    public void setField2Type(String field2Type) {
        this.field2Type = field2Type;
    }

    public String getField2DataType() {
        return field2DataType;
    }

    public void setField2DataType(String field2DataType) {
        this.field2DataType = field2DataType;
    }

    public boolean getField2Mandatory() {
        return field2Mandatory;
    }

    public void setField2Mandatory(boolean field2Mandatory) {
        this.field2Mandatory = field2Mandatory;
    }

    public String getShowField3() {
        return showField3;
    }

    public void setShowField3(String showField3) {
        this.showField3 = showField3;
    }

    public String getField3Label() {
        return field3Label;
    }

    public void setField3Label(String field3Label) {
        this.field3Label = field3Label;
    }

    public String getField3Type() {
        return field3Type;
    }

    public void setField3Type(String field3Type) {
        this.field3Type = field3Type;
    }

    public String getField3DataType() {
        return field3DataType;
    }

    public void setField3DataType(String field3DataType) {
        this.field3DataType = field3DataType;
    }

    public boolean getField3Mandatory() {
        return field3Mandatory;
    }

    public void setField3Mandatory(boolean field3Mandatory) {
        this.field3Mandatory = field3Mandatory;
    }

    public String getShowField4() {
        return showField4;
    }

    public void setShowField4(String showField4) {
        this.showField4 = showField4;
    }

    public String getField4Label() {
        return field4Label;
    }

    public void setField4Label(String field4Label) {
        this.field4Label = field4Label;
    }

    public String getField4Type() {
        return field4Type;
    }

    public void setField4Type(String field4Type) {
        this.field4Type = field4Type;
    }

    public String getField4DataType() {
        return field4DataType;
    }

    public void setField4DataType(String field4DataType) {
        this.field4DataType = field4DataType;
    }

    public boolean getField4Mandatory() {
        return field4Mandatory;
    }

    public void setField4Mandatory(boolean field4Mandatory) {
        this.field4Mandatory = field4Mandatory;
    }

    public String getShowField5() {
        return showField5;
    }

    public void setShowField5(String showField5) {
        this.showField5 = showField5;
    }

    public String getField5Label() {
        return field5Label;
    }

    public void setField5Label(String field5Label) {
        this.field5Label = field5Label;
    }

    public String getField5Type() {
        return field5Type;
    }

    public void setField5Type(String field5Type) {
        this.field5Type = field5Type;
    }

    public String getField5DataType() {
        return field5DataType;
    }

    public void setField5DataType(String field5DataType) {
        this.field5DataType = field5DataType;
    }

    public boolean getField5Mandatory() {
        return field5Mandatory;
    }

    public void setField5Mandatory(boolean field5Mandatory) {
        this.field5Mandatory = field5Mandatory;
    }

    public String getShowField6() {
        return showField6;
    }

    public void setShowField6(String showField6) {
        this.showField6 = showField6;
    }

    public String getField6Label() {
        return field6Label;
    }

    public void setField6Label(String field6Label) {
        this.field6Label = field6Label;
    }

    public String getField6Type() {
        return field6Type;
    }

    public void setField6Type(String field6Type) {
        this.field6Type = field6Type;
    }

    public String getField6DataType() {
        return field6DataType;
    }

    public void setField6DataType(String field6DataType) {
        this.field6DataType = field6DataType;
    }

    public boolean getField6Mandatory() {
        return field6Mandatory;
    }

    public void setField6Mandatory(boolean field6Mandatory) {
        this.field6Mandatory = field6Mandatory;
    }

    public String getShowField7() {
        return showField7;
    }

    public void setShowField7(String showField7) {
        this.showField7 = showField7;
    }

    public String getField7Label() {
        return field7Label;
    }

    public void setField7Label(String field7Label) {
        this.field7Label = field7Label;
    }

    public String getField7Type() {
        return field7Type;
    }

    public void setField7Type(String field7Type) {
        this.field7Type = field7Type;
    }

    public String getField7DataType() {
        return field7DataType;
    }

    public void setField7DataType(String field7DataType) {
        this.field7DataType = field7DataType;
    }

    public boolean getField7Mandatory() {
        return field7Mandatory;
    }

    public void setField7Mandatory(boolean field7Mandatory) {
        this.field7Mandatory = field7Mandatory;
    }

    public String getShowField8() {
        return showField8;
    }

    public void setShowField8(String showField8) {
        this.showField8 = showField8;
    }

    public String getField8Label() {
        return field8Label;
    }

    public void setField8Label(String field8Label) {
        this.field8Label = field8Label;
    }

    public String getField8Type() {
        return field8Type;
    }

    public void setField8Type(String field8Type) {
        this.field8Type = field8Type;
    }

    public String getField8DataType() {
        return field8DataType;
    }

    public void setField8DataType(String field8DataType) {
        this.field8DataType = field8DataType;
    }

    public boolean getField8Mandatory() {
        return field8Mandatory;
    }

    public void setField8Mandatory(boolean field8Mandatory) {
        this.field8Mandatory = field8Mandatory;
    }

    public String getShowField9() {
        return showField9;
    }

    public void setShowField9(String showField9) {
        this.showField9 = showField9;
    }

    public String getField9Label() {
        return field9Label;
    }

    public void setField9Label(String field9Label) {
        this.field9Label = field9Label;
    }

    public String getField9Type() {
        return field9Type;
    }

    public void setField9Type(String field9Type) {
        this.field9Type = field9Type;
    }

    public String getField9DataType() {
        return field9DataType;
    }

    public void setField9DataType(String field9DataType) {
        this.field9DataType = field9DataType;
    }

    public boolean getField9Mandatory() {
        return field9Mandatory;
    }

    public void setField9Mandatory(boolean field9Mandatory) {
        this.field9Mandatory = field9Mandatory;
    }

    public String getShowField10() {
        return showField10;
    }

    public void setShowField10(String showField10) {
        this.showField10 = showField10;
    }

    public String getField10Label() {
        return field10Label;
    }

    public void setField10Label(String field10Label) {
        this.field10Label = field10Label;
    }

    public String getField10Type() {
        return field10Type;
    }

    public void setField10Type(String field10Type) {
        this.field10Type = field10Type;
    }

    public String getField10DataType() {
        return field10DataType;
    }

    public void setField10DataType(String field10DataType) {
        this.field10DataType = field10DataType;
    }

    public boolean getField10Mandatory() {
        return field10Mandatory;
    }

    public void setField10Mandatory(boolean field10Mandatory) {
        this.field10Mandatory = field10Mandatory;
    }

    public String getAmountLabel() {
        return amountLabel;
    }

    public void setAmountLabel(String amountLabel) {
        this.amountLabel = amountLabel;
    }

    public String getAmountType() {
        return amountType;
    }

    public void setAmountType(String amountType) {
        this.amountType = amountType;
    }

    public String getAmountContent() {
        return amountContent;
    }

    public void setAmountContent(String amountContent) {
        this.amountContent = amountContent;
    }

    public int getMinAmount() {
        return minAmount;
    }

    /**
     * Stored as given. Because it is not compared with maxAmount, the two amount setters can run
     * in either order and give the same final state.
     */
    public void setMinAmount(int minAmount) {
        this.minAmount = minAmount;
    }

    public int getMaxAmount() {
        return maxAmount;
    }

    public void setMaxAmount(int maxAmount) {
        this.maxAmount = maxAmount;
    }

    public String getIsFixedPrice() {
        return isFixedPrice;
    }

    public void setIsFixedPrice(String isFixedPrice) {
        this.isFixedPrice = isFixedPrice;
    }

    public String getPrice() {
        return price;
    }

    /**
     * Keeps the text exactly as passed: setPrice("99.50") stores "99.50" with no rounding, number
     * conversion or currency handling.
     */
    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * Returns null when no note was set, since the field has no default text.
     */
    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public boolean getEnableFetchBill() {
        return enableFetchBill;
    }

    public void setEnableFetchBill(boolean enableFetchBill) {
        this.enableFetchBill = enableFetchBill;
    }
}
