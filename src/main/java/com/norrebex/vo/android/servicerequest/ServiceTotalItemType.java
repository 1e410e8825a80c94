package com.norrebex.vo.android.servicerequest;

/**
 * ServiceTotalItemType - an enum corresponding to the type of the item in question (service total)
 */
public enum ServiceTotalItemType {
    /**
     * Values serve as RecyclerView view types for ServiceTotalAdapter, so they must stay unique.
     */
    Item(0),
    ItemEditable(1),
    ItemFooter(2),
    ItemPayment(3),
    ServiceDetails(4),
    ServiceNotes(5),
    TotalLineItem(6);

    private final int value;

    ServiceTotalItemType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
