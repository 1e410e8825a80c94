/*
 * Declares two constants, signin and signup, with no fields or methods.
 */
package com.norrebex.vo.android.signuplogin;

public enum TransientAccountState {
    signin, signup
}
