package org.acme.travels;

import java.io.Serializable;

/**
 * The person who travels. Serializable because the filesystem store marshals process variables
 * with Java serialization.
 */
public class Traveller implements Serializable {

    /**
     * Changing this value stops already stored instances from deserializing.
     */
    private static final long serialVersionUID = 1L;

    private String firstName;
    private String lastName;

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

}
