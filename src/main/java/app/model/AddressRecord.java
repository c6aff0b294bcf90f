/*
 * Mutable holder for a name and postal address; every field is public and unchecked.
 */
package app.model;

public final class AddressRecord {
    public String name;
    public String street;
    public String city;
    public String zipCode;
}
