// Stand-in for the RangeBar widget (no served version): turns a pin's value text into the label
// drawn on the pin. Written for this project from its callers; not the vendor's code.
package com.appyvet.rangebar;

public interface IRangeBarFormatter {
    String format(String value);
}
