/*
 * Holds a list of withdrawal reason strings; the getter returns the stored list itself, which is
 * null until it is set.
 */
package com.norrebex.vo.framework.model.service_requests;

import java.util.ArrayList;

public class WithdrawalReasons {

    private ArrayList<String> withdrawalreasons;

    public ArrayList<String> getWithdrawalreasons() {
        return withdrawalreasons;
    }

    public void setWithdrawalreasons(ArrayList<String> withdrawalreasons) {
        this.withdrawalreasons = withdrawalreasons;
    }
}
