/*
 * Lists the three enrollment states, each tied to a display string resource ID stored in
 * stringResId by the constructor.
 */
package com.teldelio.sentinel.android.mobileagent.enrollment;

import com.solmetro.android.gdagent.R;

/**
 * The current enrollment status
 */
public enum EnrollmentState {
    ENROLLED(R.string.setup_text_enroll_enrolled),
    ENROLLING(R.string.setup_text_enroll_enrolling),
    NOT_ENROLLED(R.string.setup_text_enroll_not_enrolled);

    public final int stringResId;

    EnrollmentState(int resourceId) {
        this.stringResId = resourceId;
    }
}
