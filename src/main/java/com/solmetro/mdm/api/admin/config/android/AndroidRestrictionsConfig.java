/*
 * Two independent on/off device restrictions held in a mutable bean; both default to false, and
 * equality, hashing and logging cover exactly these two flags.
 */
package com.solmetro.mdm.api.admin.config.android;

import com.google.common.base.MoreObjects;

public class AndroidRestrictionsConfig {

    private boolean encryptInternalStorage;
    private boolean disableCamera;

    public boolean isEncryptInternalStorage() {
        return encryptInternalStorage;
    }

    public void setEncryptInternalStorage(boolean encryptInternalStorage) {
        this.encryptInternalStorage = encryptInternalStorage;
    }

    public boolean isDisableCamera() {
        return disableCamera;
    }

    public void setDisableCamera(boolean disableCamera) {
        this.disableCamera = disableCamera;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // instanceof also rejects null, so no separate null check is needed, but unlike the
        // getClass check in PasscodeConfig it would let a subclass instance compare equal.
        if (!(obj instanceof AndroidRestrictionsConfig)) {
            return false;
        }
        AndroidRestrictionsConfig other = (AndroidRestrictionsConfig) obj;

        if (disableCamera != other.disableCamera) {
            return false;
        } else if (encryptInternalStorage != other.encryptInternalStorage) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Gives a distinct value for each of the four flag combinations: 0 when neither flag is
        // set, 1 for camera only, 31 for encryption only, and 32 for both.
        return (encryptInternalStorage ? 1 : 0) * 31 + (disableCamera ? 1 : 0);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this).add("encryptInternalStorage", encryptInternalStorage)
                .add("disableCamera", disableCamera).toString();
    }
}
