/*
 * Holds the Knox Premium settings as a mutable bean: two flags and an optional nested attestation
 * block that carries its own flag and an integer frequence. The outer and nested classes both base
 * equality, hashing and string output on every one of their fields, and the outer class hands the
 * attestation part to the nested class for each of these. Two configs are equal only when both
 * flags match and the attestation blocks are both null or equal field by field. Calling a setter
 * after an instance is placed in a hash-based collection therefore changes its hash.
 */
package com.solmetro.mdm.api.admin.config.android;

import com.google.common.base.MoreObjects;

/**
 * Configuration for the Knox Premium service.
 */
public class KnoxPremiumConfig {
    private boolean enabled;
    private boolean goodForKnoxEnforced;
    /**
     * Left null until set; equals, hashCode and toString each handle null here instead of
     * dereferencing it.
     */
    private AttestationConfig attestation;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isGoodForKnoxEnforced() {
        return goodForKnoxEnforced;
    }

    public void setGoodForKnoxEnforced(boolean goodForKnoxEnforced) {
        this.goodForKnoxEnforced = goodForKnoxEnforced;
    }

    public AttestationConfig getAttestation() {
        return attestation;
    }

    public void setAttestation(AttestationConfig attestation) {
        this.attestation = attestation;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((attestation == null) ? 0 : attestation.hashCode());
        // 1231 and 1237 are the values Boolean.hashCode gives for true and false, so flipping
        // either flag changes this term.
        result = prime * result + (enabled ? 1231 : 1237);
        result = prime * result + (goodForKnoxEnforced ? 1231 : 1237);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Comparing exact classes rather than using instanceof means an instance of a subclass
        // never equals a plain KnoxPremiumConfig, in either direction.
        if (getClass() != obj.getClass()) {
            return false;
        }
        KnoxPremiumConfig other = (KnoxPremiumConfig) obj;
        if (attestation == null) {
            if (other.attestation != null) {
                return false;
            }
        } else if (!attestation.equals(other.attestation)) {
            return false;
        }
        if (enabled != other.enabled) {
            return false;
        }
        if (goodForKnoxEnforced != other.goodForKnoxEnforced) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this).
                add("enabled", enabled).add("goodForKnoxEnforced", goodForKnoxEnforced).add("attestation", attestation).toString();
    }

    public static class AttestationConfig {
        private boolean enabled;
        /**
         * No range check is applied, so zero and negative values are stored and compared exactly
         * as given.
         */
        private int frequence;

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public int getFrequence() {
            return frequence;
        }

        public void setFrequence(int frequence) {
            this.frequence = frequence;
        }


        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + (enabled ? 1231 : 1237);
            // Worked example: enabled true and frequence 5 gives 31*(31*1+1231)+5 = 31*1262+5 =
            // 39127.
            result = prime * result + frequence;
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            AttestationConfig other = (AttestationConfig) obj;
            if (enabled != other.enabled) {
                return false;
            }
            if (frequence != other.frequence) {
                return false;
            }
            return true;
        }

        @Override
        public String toString() {
            return MoreObjects.toStringHelper(this).add("enabled", enabled).add("frequence", frequence).toString();
        }
    }
}
