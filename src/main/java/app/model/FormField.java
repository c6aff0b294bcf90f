package app.model;

import java.io.Serializable;

/**
 * One input of a service form, as the operator details reply describes it. value holds the entered
 * text, or for a select field the JSON {"key","value"}.
 */
public final class FormField implements Serializable {
    public String paramName;
    public String backendName;
    public String fieldType;
    public String required;
    public String maxLength;
    public String isNumber;
    public String extraParameter;
    public String value;
    public String operatorCheck;
    public String billFetch;
    public String billPay;
    public String capital;
    /** Pattern a date field's dd/MM/yyyy text is sent in. */
    public String dateFormat = "yyyy-MM-dd";
}
