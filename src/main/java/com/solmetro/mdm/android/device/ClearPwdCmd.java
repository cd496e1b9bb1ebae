package com.solmetro.mdm.android.device;

/**
 * Carries no data, so only its type distinguishes it.
 */
public class ClearPwdCmd {
}
