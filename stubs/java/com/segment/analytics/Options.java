// Stand-in for Segment Analytics: per-call options (which integrations get the call).
// Written for this project from its callers; not the vendor's code.
package com.segment.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

public class Options {

    private final Map<String, Boolean> integrations = new LinkedHashMap<>();

    public Options setIntegration(String integrationKey, boolean enabled) {
        integrations.put(integrationKey, enabled);
        return this;
    }

    public Map<String, Boolean> integrations() {
        return new LinkedHashMap<>(integrations);
    }
}
