/*
 * Holds a managed app's package name, auto-remove flag, payload and row id, and can be built from
 * the Action that requested it. The id comes from the stored ManagedAppRaw through copy or setId.
 * equals and hashCode include that id together with the other three fields.
 */
package com.solmetro.android.goodagent.core.managedapp.db.dao;

public class ManagedApp implements ICopyable<ManagedAppRaw> {

	//////////////////////////////////////////////////////////////////////////
	// Static java classes

	public static enum Type {

		/**
		 * As in Action, the number is the constant's id; valueOf(int) finds a constant by that
		 * number and throws IllegalArgumentException for an unknown one.
		 */
		install(0),
		uninstall(1),
		;

		private int mId;

		private Type(final int id) {
			this.mId = id;
		}

		public static Type valueOf(int id) {

			for(Type type : Type.values()) {
				if(type.getId() == id) {
					return type;
				}
			}

			throw new IllegalArgumentException("Unknown Status requested!");
		}

		public int getId() {
			return mId;
		}
	}


	//////////////////////////////////////////////////////////////////////////
	// Variables

	private long  			mId;
	private String          mPackageName;
	/** Indicates whether removal of the app must be done automatically */
	private boolean         mAutoRemoveEnabled;
	private String          mPayload;



	//////////////////////////////////////////////////////////////////////////
	// Constructors

	/**
	 * Creates a ManagedApp POJO object based on given package name.
	 *
	 * @param packageName The PackageName of app.
	 */
	ManagedApp(final String packageName) {
		// The other fields keep their defaults: id 0, auto-remove false and payload null.
		this.mPackageName = packageName;
	}

	public ManagedApp(final Action action) {
		// Copies package name, auto-remove flag and payload, but not the action's id. The new app
		// keeps id 0 until copy or setId gives it one.
		mPackageName 		= action.getPackageName();
		mAutoRemoveEnabled 	= action.isAutoRemoveEnabled();
		mPayload			= action.getPayload();
	}

	//////////////////////////////////////////////////////////////////////////
	// equals / hashCode / toString


	@Override
	public boolean equals(final Object otherObj) {
		if (this == otherObj) {

			return true;
		} else if (otherObj instanceof ManagedApp) {
			final ManagedApp other = (ManagedApp) otherObj;

			// Uses the same four fields as hashCode, so equal apps hash alike. Two apps that
			// differ only in id are not equal.
			return mAutoRemoveEnabled == other.mAutoRemoveEnabled &&
					mId == other.mId &&
					(mPackageName != null ? mPackageName.equals(other.mPackageName) :
							other.mPackageName == null) &&
					(mPayload != null ? mPayload.equals(other.mPayload) :
							other.mPayload == null);
		} else {

			return false;
		}
	}

	@Override
	public int hashCode() {
		int result = (mAutoRemoveEnabled ? 1 : 0);
		result = 31 * result + (int) (mId ^ (mId >>> 32));
		result = 31 * result + (mPackageName != null ? mPackageName.hashCode() : 0);
		result = 31 * result + (mPayload != null ? mPayload.hashCode() : 0);
		return result;
	}

	@Override
	public String toString() {
		// Returns the package name alone, which may be null.
		return mPackageName;
	}

	//////////////////////////////////////////////////////////////////////////
	// Getters / Setters


	@Override
	public void copy(final ManagedAppRaw other) {

		// Only the id is taken from the stored row; the other fields keep their current values.
		setId(other.getId());
	}

	public long getId() {
		return mId;
	}

	public void setId(final long id) {
		this.mId = id;
	}

	public String getPackageName() {
		return mPackageName;
	}

	public void setPackageName(final String packageName) {
		this.mPackageName = packageName;
	}

	public boolean isAutoRemoveEnabled() {
		return mAutoRemoveEnabled;
	}

	public void setAutoRemoveEnabled(final boolean autoRemoveEnabled) {
		this.mAutoRemoveEnabled = autoRemoveEnabled;
	}

	public String getPayload() {
		return mPayload;
	}

	public void setPayload(final String payload) {
		this.mPayload = payload;
	}

}
