package app.model;

import java.io.Serializable;

/**
 * A downline member as the member screens pass it on in the "Details" extra.
 */
public final class DetailsExtra implements Serializable {
    public String customerId;
    public String firstName;
    public String lastName;
    public String displayId;

    public DetailsExtra(String customerId, String firstName, String lastName, String displayId) {
        this.customerId = customerId;
        this.firstName = firstName;
        this.lastName = lastName;
        this.displayId = displayId;
    }

    /** The text a member picker shows and matches as typed: the name and the display id. */
    @Override
    public String toString() {
        return firstName + " " + lastName + " " + displayId;
    }
}
