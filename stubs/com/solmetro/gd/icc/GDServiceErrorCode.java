// Stand-in for the GD secure-container SDK's com.solmetro.gd.icc.GDServiceErrorCode (SDK not served by any registry).
package com.solmetro.gd.icc;

/**
 * Standard GD Services error codes.
 */
public enum GDServiceErrorCode {
    GDServicesErrorGeneral,
    GDServicesErrorApplicationNotFound,
    GDServicesErrorServiceNotFound,
    GDServicesErrorServiceVersionNotFound,
    GDServicesErrorMethodNotFound,
    GDServicesErrorNotAllowed,
    GDServicesErrorInvalidParams,
    GDServicesErrorInUse,
    GDServicesErrorCustom
}
