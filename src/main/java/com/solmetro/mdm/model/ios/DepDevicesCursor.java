/*
 * Declares an empty class with no fields or methods, so instances carry no state.
 */
package com.solmetro.mdm.model.ios;

public class DepDevicesCursor {
}
