/*
 * Plain model for one row of the service total list, whose public fields onBindViewHolder reads
 * directly. totalItemType picks the row layout and is read for every row, so it needs a value; the
 * constructors fill title, description and type, plus divider or details in two overloads.
 */
package com.norrebex.vo.android.servicerequest;

import android.graphics.drawable.Drawable;

public class ServiceTotalItem {

    public String title, description, details, errorMessage;

    public Drawable icon, iconAccessory;

    public ServiceTotalItemType totalItemType;

    public boolean showDivider, showToggle, isToggleOpen;

    public String[] subtitles;

    /**
     * Constructs a {@code ServiceTotalItem}
     */
    public ServiceTotalItem() {
    }

    /**
     * Constructs a {@code ServiceTotalItem} with the parameters
     */
    public ServiceTotalItem(String title, String description, ServiceTotalItemType totalItemType) {
        this.title = title;
        this.description = description;
        this.totalItemType = totalItemType;
    }

    public ServiceTotalItem(String title, String description, ServiceTotalItemType totalItemType, boolean showDivider) {
        this.title = title;
        this.description = description;
        this.totalItemType = totalItemType;
        this.showDivider = showDivider;
    }

    /**
     * Delegates to the three-argument constructor, then adds details.
     */
    public ServiceTotalItem(String title, String description, String details, ServiceTotalItemType totalItemType) {
        this(title, description, totalItemType);
        this.details = details;
    }
}
