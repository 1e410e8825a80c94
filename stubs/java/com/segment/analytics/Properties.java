// Stand-in for Segment Analytics: the properties of a track or screen call (a string-keyed map).
// Written for this project from its callers; not the vendor's code.
package com.segment.analytics;

import java.util.LinkedHashMap;

public class Properties extends LinkedHashMap<String, Object> {

    public Properties() {
    }

    @Override
    public Properties put(String key, Object value) {
        super.put(key, value);
        return this;
    }
}
