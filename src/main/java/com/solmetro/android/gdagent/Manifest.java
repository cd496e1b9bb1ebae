package com.solmetro.android.gdagent;

/**
 * Permission names declared for this package; C2D_MESSAGE guards delivery of push messages.
 */
public final class Manifest {
    public static final class permission {
        /**
         * Permission used to send push messages
         */
        public static final String C2D_MESSAGE = "com.solmetro.android.gdagent.permission.C2D_MESSAGE";
    }
}
