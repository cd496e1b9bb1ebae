/*
 * Carries one integrity-service command, chosen from IntegrityServiceCommandType, together with a
 * list of package names.
 */
package com.teldelio.sentinel.android.messages;

import java.util.List;

public class IntegrityServiceMessage {

    public IntegrityServiceCommandType commandType;

    public List<String> packageNames;

    public static enum IntegrityServiceCommandType {

        StartIntegrityTest,
        AddPackageToBaseline,
        RemovePackageFromBaseline,
        UpdatePlatformBaseline,
        DiscardAndResetBaseline;

    }
}
