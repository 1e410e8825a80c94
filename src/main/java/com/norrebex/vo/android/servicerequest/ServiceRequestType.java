/*
 * Two service request types, each holding a string name that toString returns.
 */
package com.norrebex.vo.android.servicerequest;

public enum ServiceRequestType {

    ChooseService    ("ChooseService"),
    DescribeService  ("DescribeService");
    
    private final String name;

    ServiceRequestType(String name) {
        this.name = name;
    }
    
    /**
     * Exact, case-sensitive match on the name; null gives false.
     */
    public boolean equalsName(String otherName) {
        return (otherName == null) ? false : name.equals(otherName);
    }
    
    public String toString(){
        return name;
    }
}
