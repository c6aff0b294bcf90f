/*
 * Serializable mutable user profile; every field, date of birth and photo included, is a plain
 * unchecked string.
 */
package app.model;

import java.io.Serializable;

public final class ProfileRecord implements Serializable {
    public String name;
    public String email;
    public String phone;
    public String dob;
    public String gender;
    public String address;
    public String city;
    public String state;
    public String pincode;
    public String photo;
}
