/*
 * Declares an enum with no constants, so no instance of it can exist.
 */
package com.norrebex.vo.application;

public enum ServiceStatusConstant {
    ;
}
