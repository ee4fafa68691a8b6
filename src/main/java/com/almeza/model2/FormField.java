/*
 * Describes one form input by id, label, name, placeholder, hint and default value, all strings.
 */
package com.almeza.model2;

public class FormField {

    /**
     * fieldId and fieldName are independent; neither is derived from the other or from label.
     */
    private String fieldId;
    private String label;
    private String fieldName;
    private String placeholder;
    private String hint;
    /**
     * defaultValue is kept as text and is not checked against any input type.
     */
    private String defaultValue;

    public String getFieldId() {
        return fieldId;
    }

    public void setFieldId(String fieldId) {
        this.fieldId = fieldId;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public void setPlaceholder(String placeholder) {
        this.placeholder = placeholder;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }
}
