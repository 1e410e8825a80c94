package com.norrebex.vo.android;

/**
 * One withdraw reason in the withdraw dialog, with its check state. Items are never disabled, so
 * isEnabled is always true.
 */
public class ListRowWithdrawReasonItem {

    private final String withdrawReason;
    private boolean checked;

    public ListRowWithdrawReasonItem(String withdrawReason) {
        this.withdrawReason = withdrawReason;
    }

    public String getWithdrawReason() {
        return withdrawReason;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isEnabled() {
        return true;
    }
}
