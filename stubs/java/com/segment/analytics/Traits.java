// Stand-in for Segment Analytics: the traits of an identified user (a string-keyed map).
// Written for this project from its callers; not the vendor's code.
package com.segment.analytics;

import java.util.LinkedHashMap;

public class Traits extends LinkedHashMap<String, Object> {

    public Traits() {
    }

    public Traits putValue(String key, Object value) {
        put(key, value);
        return this;
    }

    public Traits putDescription(String description) {
        return putValue("description", description);
    }
}
