// Stand-in for the AWS SDK: a region object for a Regions name.
// Written for this project from its callers; not the vendor's code.
package com.amazonaws.regions;

public final class Region {

    private final Regions regions;

    private Region(Regions regions) {
        this.regions = regions;
    }

    public static Region getRegion(Regions regions) {
        if (regions == null) {
            throw new IllegalArgumentException("region must not be null");
        }
        return new Region(regions);
    }

    public String getName() {
        return regions.getName();
    }

    @Override
    public String toString() {
        return getName();
    }
}
