/*
 * Holds a state's full name and abbreviation, which never change after construction. The
 * constructor takes the name first, and toString returns the name.
 */
package com.norrebex.vo.framework.model.zipcode;

public class State {

    private String mAbbreviation;
    private String mName;

    public State(String name, String abv) {
        mAbbreviation = abv;
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public String getAbbreviation() {
        return mAbbreviation;
    }

    public String toString() {
        return getName();
    }
}
