package com.norrebex.vo.android.servicerequest;

/**
 * Plain data for one row of the service cart: the service title, a description line and the
 * user's notes, which the cart edits in place.
 */
public class ServiceCartItem {

    public String title, description, notes;

    /**
     * Constructs a {@code ServiceCartItem} with the parameters
     */
    public ServiceCartItem(String title, String description, String notes) {
        this.title = title;
        this.description = description;
        this.notes = notes;
    }
}
