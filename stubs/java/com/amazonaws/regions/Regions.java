// Stand-in for the AWS SDK: region names. Written for this project from its callers; not the
// vendor's code.
package com.amazonaws.regions;

public enum Regions {
    US_EAST_1("us-east-1");

    private final String name;

    Regions(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
