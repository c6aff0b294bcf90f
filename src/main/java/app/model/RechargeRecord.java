/*
 * Serializable mutable record of one recharge: mobile, operator, circle, status, message and an
 * untyped history list.
 */
package app.model;

import java.io.Serializable;
import java.util.ArrayList;

public final class RechargeRecord implements Serializable {
    public String id;
    public String mobile;
    public String operator;
    public String circle;
    public String status;
    public String message;
    public ArrayList history;
}
