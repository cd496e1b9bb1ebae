package com.solmetro.mdm.android.security;

/**
 * Implements Password Restrictions.
 */
public final class PasswordRestrictions {
    /**
     * Every int and long limit defaults to zero, and every setter stores its argument unchecked,
     * so negative values pass through as given.
     */
    private int minDigits;
    private int maxFailedAttempts;
    /**
     * maxIdleTime and expiration are long, unlike the other limits. This class fixes no unit for
     * them.
     */
    private long maxIdleTime;
    private int length;
    private long expiration;
    /**
     * Null until setQuality is called. It does not default to UNSPECIFIED.
     */
    private Quality quality;
    private int historyDepth;
    private int minMutations;
    private int maxSequentialCharacters;
    private int minLetters;
    private int minLowercaseLetters;
    private int minUppercaseLetters;
    private int minNonLetters;
    private int minSymbols;

    /**
     * The password quality.
     */
    public enum Quality {
        /**
         * The password quality is unspecified.
         */
        UNSPECIFIED(0),
        /**
         * The password quality is something.
         */
        SOMETHING(1),
        /**
         * The password quality is numeric.
         */
        NUMERIC(2),
        /**
         * The password quality is alphabetic.
         */
        ALPHABETIC(3),
        /**
         * The password quality is alphanumeric.
         */
        ALPHANUMERIC(4),
        /**
         * The password quality is complex.
         */
        COMPLEX(5);

        /**
         * The value is kept apart from ordinal(). Today they match, from UNSPECIFIED 0 to COMPLEX
         * 5. Code that reads getValue keeps working if the constants are reordered, but code that
         * uses ordinal does not.
         */
        private final int value;

        Quality(int value) {
            this.value = value;
        }

        /**
         * Gets a value associated with the password quality.
         *
         * @return a {@code int} value
         */
        public int getValue() {
            return value;
        }
    }

    /**
     * Gets the minimum number of digits for a password.
     *
     * @return minimum number of digits for a password
     */
    public int getMinDigits() {
        return minDigits;
    }

    /**
     * Sets the minimum number of digits for a password.
     *
     * @param minDigits minimum number of digits for a password
     */
    public void setMinDigits(int minDigits) {
        this.minDigits = minDigits;
    }

    /**
     * Gets the quality of a password.
     *
     * @return the quality of a password
     */
    public Quality getQuality() {
        // Returns null when no quality has been set.
        return quality;
    }

    /**
     * Sets the quality of a password.
     *
     * @param quality the quality of a password
     */
    public void setQuality(Quality quality) {
        this.quality = quality;
    }

    /**
     * Gets the maximum number of consequent incorrect password entries.
     *
     * @return the maximum number of consequent incorrect password entries
     */
    public int getMaxFailedAttempts() {
        return maxFailedAttempts;
    }

    /**
     * Sets the maximum number of consequent incorrect password entries.
     *
     * @param maxFailedAttempts the maximum number of consequent incorrect password entries
     */
    public void setMaxFailedAttempts(int maxFailedAttempts) {
        this.maxFailedAttempts = maxFailedAttempts;
    }

    /**
     * Gets the maximum idle time.
     *
     * @return the maximum idle time
     */
    public long getMaxIdleTime() {
        return maxIdleTime;
    }

    /**
     * Sets the maximum idle time.
     *
     * @param maxIdleTime the maximum idle time
     */
    public void setMaxIdleTime(long maxIdleTime) {
        this.maxIdleTime = maxIdleTime;
    }

    /**
     * Gets the length of a device lock password.
     *
     * @return the length of the device lock password
     */
    public int getLength() {
        return length;
    }

    /**
     * Sets the length of a device lock password.
     *
     * @param length the length of the device lock password
     */
    public void setLength(int length) {
        // No check ties length to the minimum counts. For example, length 4 with minDigits 3 and
        // minLetters 3 is stored as given.
        this.length = length;
    }

    /**
     * Gets the password expiration value.
     *
     * @return the password expiration value
     */
    public long getExpiration() {
        return expiration;
    }

    /**
     * Sets the password expiration value.
     *
     * @param expiration the password expiration value
     */
    public void setExpiration(long expiration) {
        this.expiration = expiration;
    }

    /**
     * Gets the passcode history depth (i.e. number of past passwords that cannot be reused).
     *
     * @return the depth of a passcode history
     */
    public int getHistoryDepth() {
        return historyDepth;
    }

    /**
     * Sets the passcode history depth (i.e. number of past passwords that cannot be reused).
     *
     * @param historyDepth the depth of a passcode history
     */
    public void setHistoryDepth(int historyDepth) {
        this.historyDepth = historyDepth;
    }

    /**
     * Gets the minimum mutations value.
     *
     * @return minimum mutations value
     */
    public int getMinMutations() {
        return minMutations;
    }

    /**
     * Sets the minimum mutations value.
     *
     * @param minMutations minimum mutations value
     */
    public void setMinMutations(int minMutations) {
        this.minMutations = minMutations;
    }

    /**
     * Gets the maximum sequential characters.
     *
     * @return maximum sequential characters
     */
    public int getMaxSequentialCharacters() {
        return maxSequentialCharacters;
    }

    /**
     * Sets the maximum sequential characters.
     *
     * @param maxSequentialCharacters maximum sequential characters
     */
    public void setMaxSequentialCharacters(int maxSequentialCharacters) {
        // Like the other counts, zero is the default and is indistinguishable here from an
        // explicit zero.
        this.maxSequentialCharacters = maxSequentialCharacters;
    }

    /**
     * Gets the minimum letters.
     *
     * @return minimum letters
     */
    public int getMinLetters() {
        return minLetters;
    }

    /**
     * Sets the minimum letters.
     *
     * @param minLetters minimum letters
     */
    public void setMinLetters(int minLetters) {
        this.minLetters = minLetters;
    }

    /**
     * Gets the minimum lowercase letters.
     *
     * @return minimum lowercase letters
     */
    public int getMinLowercaseLetters() {
        return minLowercaseLetters;
    }

    /**
     * Sets the minimum lowercase letters.
     *
     * @param minLowercaseLetters minimum lowercase letters
     */
    public void setMinLowercaseLetters(int minLowercaseLetters) {
        // Lowercase and uppercase minimums are stored independently of minLetters. Nothing keeps
        // their sum at or below it.
        this.minLowercaseLetters = minLowercaseLetters;
    }

    /**
     * Gets the minimum uppercase letters.
     *
     * @return minimum uppercase letters
     */
    public int getMinUppercaseLetters() {
        return minUppercaseLetters;
    }

    /**
     * Sets the minimum uppercase letters.
     *
     * @param minUppercaseLetters minimum uppercase letters
     */
    public void setMinUppercaseLetters(int minUppercaseLetters) {
        this.minUppercaseLetters = minUppercaseLetters;
    }

    /**
     * Gets the minimum non-letters.
     *
     * @return minimum non-letters
     */
    public int getMinNonLetters() {
        return minNonLetters;
    }

    /**
     * Sets the minimum non-letters.
     *
     * @param minNonLetters minimum non-letters
     */
    public void setMinNonLetters(int minNonLetters) {
        this.minNonLetters = minNonLetters;
    }

    /**
     * Gets the minimum symbols.
     *
     * @return minimum symbols
     */
    public int getMinSymbols() {
        return minSymbols;
    }

    /**
     * Sets the minimum symbols.
     *
     * @param minSymbols minimum symbols
     */
    public void setMinSymbols(int minSymbols) {
        this.minSymbols = minSymbols;
    }
}
