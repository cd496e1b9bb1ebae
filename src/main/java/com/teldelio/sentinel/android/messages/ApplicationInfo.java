/*
 * Plain data holder for one application's version code, hash, name, approval status and requested
 * permissions.
 */
package com.teldelio.sentinel.android.messages;

import java.util.List;

public class ApplicationInfo {

	public int versionCode;

	public String hash;

	public String name;

	/**
	 * Defaults to UNKNOWN until it is set explicitly.
	 */
	public ModuleApprovalStatus approvalStatus = ModuleApprovalStatus.UNKNOWN;

	public List<RequestedPermission> requestedPermissions;
}
