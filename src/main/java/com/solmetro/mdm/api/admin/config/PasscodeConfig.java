/*
 * Holds a device passcode policy as a mutable bean: a set of numeric limits and a require-password
 * flag, each with a default, plus one pluggable quality rule chosen from the three nested
 * PasswordQuality implementations. Callers build it with the no-argument constructor and setters;
 * nothing in the class checks ranges or cross-field consistency. equals, hashCode and toString
 * cover every top-level field and hand the quality object to that object's own equals, hashCode
 * and toString. So two configs compare equal only when their quality objects do, and the kind of
 * quality object chosen changes both equality and the logged text.
 */
package com.solmetro.mdm.api.admin.config;

import com.solmetro.mdm.api.admin.config.validation.PasscodeConfigValid;
import com.google.common.base.MoreObjects;

@PasscodeConfigValid
public class PasscodeConfig {

    /**
     * Declares no methods, so a quality value carries meaning only through its concrete class and
     * that class's own fields; code reading a config has to look at the runtime type to tell which
     * rule applies.
     */
    public interface PasswordQuality{

    }

    /**
     * Quality rule given by a single enum choice; the nested enum lists the three allowed values
     * and the field holding it is the only state.
     */
    public static class SimpleQuality implements PasswordQuality {
        public enum Type{
            ANY, NUMERIC, ALPHABETIC;
        }

        /**
         * Starts as null until setType is called, and null is treated as a distinct value by
         * equals and hashCode rather than being rejected.
         */
        private Type type;

        public Type getType() {
            return type;
        }

        public void setType(Type type) {
            this.type = type;
        }

        @Override
        public String toString() {
            return MoreObjects.toStringHelper(this)
                    .add("type", type)
                    .toString();
        }

        /**
         * Must stay in step with equals, which compares only type; for a null type the result is
         * 31 * 1 + 0 = 31.
         */
        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            // Enum hashCode is identity-based, so the hash of a SimpleQuality with a non-null type
            // can differ between JVM runs and should not be stored or compared across processes.
            result = prime * result + ((type == null) ? 0 : type.hashCode());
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
            // Comparing exact classes rather than using instanceof means a subclass instance never
            // equals a SimpleQuality, which keeps equals symmetric.
            if (getClass() != obj.getClass()) {
                return false;
            }
            SimpleQuality other = (SimpleQuality) obj;
            // Reference comparison is enough here because each enum constant exists exactly once;
            // it also handles null on either side without a null check.
            if (type != other.type) {
                return false;
            }
            return true;
        }
    }

    /**
     * Quality rule made of six independent minimum counts of character classes; a fresh instance
     * requires at least one of each, and no setter checks that the counts are non-negative or
     * mutually consistent.
     */
    public static class ComplexQuality implements PasswordQuality {
        /**
         * Fields are boxed but can only be written through int setters and start non-null, so
         * through this API they never become null and the unboxing in the getters cannot fail; the
         * null branches in equals and hashCode are therefore not reached through these methods.
         */
        private Integer minSymbolsRequired = 1;
        private Integer minDigitsRequired = 1;
        private Integer minLowercaseLettersRequired = 1;
        private Integer minUppercaseLettersRequired = 1;
        private Integer minLettersRequired = 1;
        private Integer minNonLettersRequired = 1;

        public int getMinSymbolsRequired() {
            return minSymbolsRequired;
        }

        public void setMinSymbolsRequired(int minSymbolsRequired) {
            this.minSymbolsRequired = minSymbolsRequired;
        }

        public int getMinDigitsRequired() {
            return minDigitsRequired;
        }

        public void setMinDigitsRequired(int minDigitsRequired) {
            this.minDigitsRequired = minDigitsRequired;
        }

        public int getMinLowercaseLettersRequired() {
            return minLowercaseLettersRequired;
        }

        public void setMinLowercaseLettersRequired(int minLowercaseLettersRequired) {
            this.minLowercaseLettersRequired = minLowercaseLettersRequired;
        }

        public int getMinUppercaseLettersRequired() {
            return minUppercaseLettersRequired;
        }

        public void setMinUppercaseLettersRequired(int minUppercaseLettersRequired) {
            this.minUppercaseLettersRequired = minUppercaseLettersRequired;
        }

        public int getMinLettersRequired() {
            return minLettersRequired;
        }

        public void setMinLettersRequired(int minLettersRequired) {
            this.minLettersRequired = minLettersRequired;
        }

        public int getMinNonLettersRequired() {
            return minNonLettersRequired;
        }

        public void setMinNonLettersRequired(int minNonLettersRequired) {
            this.minNonLettersRequired = minNonLettersRequired;
        }

        @Override
        public String toString() {
            return MoreObjects.toStringHelper(this).add("minSymbolsRequired", minSymbolsRequired)
                    .add("minDigitsRequired", minDigitsRequired).add("minLowercaseLettersRequired", minLowercaseLettersRequired)
                    .add("minUppercaseLettersRequired", minUppercaseLettersRequired)
                    .add("minLettersRequired", minLettersRequired)
                    .add("minNonLettersRequired", minNonLettersRequired).toString();
        }

        /**
         * Mixes the fields in alphabetical order rather than declaration order; the set of fields
         * must match the one compared in equals, and moving a line changes every resulting hash
         * value.
         */
        @Override
        public int hashCode() {
           final int prime = 31;
           int result = 1;
           result = prime * result + ((minDigitsRequired == null) ? 0 : minDigitsRequired.hashCode());
           result = prime * result + ((minLettersRequired == null) ? 0 : minLettersRequired.hashCode());
           result = prime * result + ((minLowercaseLettersRequired == null) ? 0 : minLowercaseLettersRequired.hashCode());
           result = prime * result + ((minNonLettersRequired == null) ? 0 : minNonLettersRequired.hashCode());
           result = prime * result + ((minSymbolsRequired == null) ? 0 : minSymbolsRequired.hashCode());
           result = prime * result + ((minUppercaseLettersRequired == null) ? 0 : minUppercaseLettersRequired.hashCode());
           return result;
        }

        /**
         * Compares the same six fields that hashCode mixes, using exact-class matching so that
         * ComplexQuality never equals another PasswordQuality type that happens to share values.
         */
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
           ComplexQuality other = (ComplexQuality) obj;
           // Each block treats two nulls as equal and null against a value as unequal, then falls
           // back to Integer.equals, which compares numeric values rather than references.
           if (minDigitsRequired == null) {
              if (other.minDigitsRequired != null) {
                 return false;
              }
           } else if (!minDigitsRequired.equals(other.minDigitsRequired)) {
              return false;
           }
           if (minLettersRequired == null) {
              if (other.minLettersRequired != null) {
                 return false;
              }
           } else if (!minLettersRequired.equals(other.minLettersRequired)) {
              return false;
           }
           if (minLowercaseLettersRequired == null) {
              if (other.minLowercaseLettersRequired != null) {
                 return false;
              }
           } else if (!minLowercaseLettersRequired.equals(other.minLowercaseLettersRequired)) {
              return false;
           }
           if (minNonLettersRequired == null) {
              if (other.minNonLettersRequired != null) {
                 return false;
              }
           } else if (!minNonLettersRequired.equals(other.minNonLettersRequired)) {
              return false;
           }
           if (minSymbolsRequired == null) {
              if (other.minSymbolsRequired != null) {
                 return false;
              }
           } else if (!minSymbolsRequired.equals(other.minSymbolsRequired)) {
              return false;
           }
           if (minUppercaseLettersRequired == null) {
              if (other.minUppercaseLettersRequired != null) {
                 return false;
              }
           } else if (!minUppercaseLettersRequired.equals(other.minUppercaseLettersRequired)) {
              return false;
           }
           return true;
        }
    }

    /**
     * Quality rule with no settings at all: only the choice of this class matters, so every
     * instance is interchangeable with every other one.
     */
    public static class AlphanumericQuality implements PasswordQuality {

        @Override
        public int hashCode() {
           // Any constant keeps the hashCode contract, because every AlphanumericQuality equals
           // every other; it also feeds Object.toString, which this class does not override, so it
           // logs as the class name followed by @42, since 66 is 0x42.
           return 66;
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
           // Reaching this point means both objects have exactly this class and there are no
           // fields to compare, so they are equal.
           return true;
        }
    }

    /**
     * Primitive, so it can never be null; it defaults to true and is compared directly in equals
     * and mixed as 1231 or 1237 in hashCode.
     */
    private boolean requirePassword = true;
    /**
     * The only field without a default: it stays null until a quality object is set, and equals,
     * hashCode and toString all accept that null.
     */
    private PasswordQuality passwordQuality;
    /**
     * Defaults for every numeric limit are set here, so a newly constructed config is already a
     * complete policy; for example, minimumLength is 4 and maximumFailedAttempts is 10 unless a
     * setter changes them.
     */
    private Integer minimumLength = 4;
    private Integer passwordAge = 180;
    private Integer passwordHistoryDepth = 3;
    private Integer maximumFailedAttempts = 10;
    private Integer inactivityTimeout = 5;
    private Integer maximumGracePeriod = 0;
    private Integer minMutations = 0;
    private Integer maxSequentialCharacters = 3;

    public boolean getRequirePassword() {
        return requirePassword;
    }

    public void setRequirePassword(boolean requirePassword) {
        this.requirePassword = requirePassword;
    }

    public PasswordQuality getPasswordQuality() {
        return passwordQuality;
    }

    public void setPasswordQuality(PasswordQuality passwordQuality) {
        this.passwordQuality = passwordQuality;
    }

    /**
     * Getters unbox the Integer fields to int; this is why the fields must stay non-null, which
     * the int-typed setters ensure.
     */
    public int getMinimumLength() {
        return minimumLength;
    }

    public void setMinimumLength(int minimumLength) {
        this.minimumLength = minimumLength;
    }

    public int getPasswordAge() {
        return passwordAge;
    }

    public void setPasswordAge(int passwordAge) {
        this.passwordAge = passwordAge;
    }

    public int getPasswordHistoryDepth() {
        return passwordHistoryDepth;
    }

    public void setPasswordHistoryDepth(int passwordHistoryDepth) {
        this.passwordHistoryDepth = passwordHistoryDepth;
    }

    public int getMaximumFailedAttempts() {
        return maximumFailedAttempts;
    }

    public void setMaximumFailedAttempts(int maximumFailedAttempts) {
        this.maximumFailedAttempts = maximumFailedAttempts;
    }

    public int getInactivityTimeout() {
        return inactivityTimeout;
    }

    public void setInactivityTimeout(int inactivityTimeout) {
        this.inactivityTimeout = inactivityTimeout;
    }

    public int getMaximumGracePeriod() {
        return maximumGracePeriod;
    }

    public void setMaximumGracePeriod(int maximumGracePeriod) {
        this.maximumGracePeriod = maximumGracePeriod;
    }

    public int getMinMutations() {
        return minMutations;
    }

    public void setMinMutations(int minMutations) {
        this.minMutations = minMutations;
    }

    public int getMaxSequentialCharacters() {
        return maxSequentialCharacters;
    }

    public void setMaxSequentialCharacters(int maxSequentialCharacters) {
        this.maxSequentialCharacters = maxSequentialCharacters;
    }

    @Override
    public String toString() {
        // Embeds passwordQuality through its own toString, so SimpleQuality and ComplexQuality
        // show their settings, AlphanumericQuality shows only its class-and-hash form, and a
        // missing quality prints as null.
        return MoreObjects.toStringHelper(this).add("requirePassword", requirePassword)
                .add("passwordQuality", passwordQuality).add("minimumLength", minimumLength)
                .add("passwordAge", passwordAge).add("passwordHistoryDepth", passwordHistoryDepth)
                .add("maximumFailedAttempts", maximumFailedAttempts).add("inactivityTimeout", inactivityTimeout)
                .add("maximumGracePeriod", maximumGracePeriod).add("minMutations", minMutations)
                .add("maxSequentialCharacters", maxSequentialCharacters).toString();
    }

    /**
     * Covers all eleven fields, in the same order that equals checks them, so that equal configs
     * always give equal hashes.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((inactivityTimeout == null) ? 0 : inactivityTimeout.hashCode());
        result = prime * result
                + ((maxSequentialCharacters == null) ? 0 : maxSequentialCharacters.hashCode());
        result = prime * result
                + ((maximumFailedAttempts == null) ? 0 : maximumFailedAttempts.hashCode());
        result = prime * result + ((maximumGracePeriod == null) ? 0 : maximumGracePeriod.hashCode());
        result = prime * result + ((minMutations == null) ? 0 : minMutations.hashCode());
        result = prime * result + ((minimumLength == null) ? 0 : minimumLength.hashCode());
        result = prime * result + ((passwordAge == null) ? 0 : passwordAge.hashCode());
        result = prime * result
                + ((passwordHistoryDepth == null) ? 0 : passwordHistoryDepth.hashCode());
        // Delegates to the quality object; with a SimpleQuality whose type is set, the enum's
        // identity hash makes the whole config hash vary between runs.
        result = prime * result + ((passwordQuality == null) ? 0 : passwordQuality.hashCode());
        // 1231 and 1237 are the values Boolean.hashCode returns for true and false, so the
        // primitive flag hashes the same as a boxed Boolean would.
        result = prime * result + (requirePassword ? 1231 : 1237);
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
        // Exact-class matching means a subclass of PasscodeConfig never equals a plain
        // PasscodeConfig, which keeps equals symmetric.
        if (getClass() != obj.getClass()) {
            return false;
        }
        PasscodeConfig other = (PasscodeConfig) obj;
        if (inactivityTimeout == null) {
            if (other.inactivityTimeout != null) {
                return false;
            }
        } else if (!inactivityTimeout.equals(other.inactivityTimeout)) {
            return false;
        }
        if (maxSequentialCharacters == null) {
            if (other.maxSequentialCharacters != null) {
                return false;
            }
        } else if (!maxSequentialCharacters.equals(other.maxSequentialCharacters)) {
            return false;
        }
        if (maximumFailedAttempts == null) {
            if (other.maximumFailedAttempts != null) {
                return false;
            }
        } else if (!maximumFailedAttempts.equals(other.maximumFailedAttempts)) {
            return false;
        }
        if (maximumGracePeriod == null) {
            if (other.maximumGracePeriod != null) {
                return false;
            }
        } else if (!maximumGracePeriod.equals(other.maximumGracePeriod)) {
            return false;
        }
        if (minMutations == null) {
            if (other.minMutations != null) {
                return false;
            }
        } else if (!minMutations.equals(other.minMutations)) {
            return false;
        }
        if (minimumLength == null) {
            if (other.minimumLength != null) {
                return false;
            }
        } else if (!minimumLength.equals(other.minimumLength)) {
            return false;
        }
        if (passwordAge == null) {
            if (other.passwordAge != null) {
                return false;
            }
        } else if (!passwordAge.equals(other.passwordAge)) {
            return false;
        }
        if (passwordHistoryDepth == null) {
            if (other.passwordHistoryDepth != null) {
                return false;
            }
        } else if (!passwordHistoryDepth.equals(other.passwordHistoryDepth)) {
            return false;
        }
        // Equality of the quality rule is decided entirely by the quality object's own equals, so
        // two configs with different PasswordQuality classes are unequal even when the rest
        // matches.
        if (passwordQuality == null) {
            if (other.passwordQuality != null) {
                return false;
            }
        } else if (!passwordQuality.equals(other.passwordQuality)) {
            return false;
        }
        // Checked last and with != because it is a primitive boolean and needs no null handling.
        if (requirePassword != other.requirePassword) {
            return false;
        }
        return true;
    }
}
