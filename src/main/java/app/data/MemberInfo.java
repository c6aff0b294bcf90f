/*
 * Serializable record for one member's profile. ListFilter searches its name, mobile and state
 * fields, so these three must not be null.
 */
package app.data;

import java.io.Serializable;

public final class MemberInfo implements Serializable {

    public String id;

    public String name;

    public String mobile;

    public String username;

    public String state;

    public String city;

    public String address;

    public String email;

    public String country;

}
