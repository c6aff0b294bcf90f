/*
 * Serializable mutable holder for a contact's name, phone and email, all unchecked strings.
 */
package app.model;

import java.io.Serializable;

public final class ContactRecord implements Serializable {
    public String name;
    public String phone;
    public String email;
}
