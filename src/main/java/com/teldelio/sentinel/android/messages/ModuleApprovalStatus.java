package com.teldelio.sentinel.android.messages;

/**
 * Module Approval Status Enum
 */
public enum ModuleApprovalStatus {
    // unknown status
    UNKNOWN(0, "Unknown"),
    // approved status
    APPROVED(1, "Approved"),
    // blacklisted status
    BLACKLISTED(2, "Blacklisted"),
    // required status
    REQUIRED(3, "Required");

    // approval id
    public final int approvalId;
    // approval display text
    public final String displayText;

    private ModuleApprovalStatus(final int approvalId, final String displayText) {
        this.approvalId = approvalId;
        this.displayText = displayText;
    }

    /**
     * String conversion gives the display text, such as "Approved", not the constant name. The
     * shared request mapper also writes enums through toString.
     */
    @Override
    public String toString() {
        return displayText;
    }
}
