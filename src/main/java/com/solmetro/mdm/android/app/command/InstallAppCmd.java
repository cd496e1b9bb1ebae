/*
 * Carries a package name, a source, a version and an autoRemove flag. The package name, source and
 * flag have setters that return this, so they can be chained. An unset autoRemove reads false and
 * the strings read null.
 */
package com.solmetro.mdm.android.app.command;

public class InstallAppCmd {

    private String packageName;

    private String source;

    private boolean autoRemove;

    private String version;

    public InstallAppCmd setAutoRemove(boolean autoRemove) {
        this.autoRemove = autoRemove;
        return this;
    }

    public InstallAppCmd setPackageName(String packageName) {
        this.packageName = packageName;
        return this;
    }

    public InstallAppCmd setSource(String source) {
        this.source = source;
        return this;
    }

    public boolean isAutoRemove() {
        return autoRemove;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getSource() {
        return source;
    }

    public String getVersion() {
        return version;
    }

    /**
     * This setter returns void, so unlike the others it has to be called as a separate statement
     * rather than inside a chain.
     */
    public void setVersion(String version) {
        this.version = version;
    }
}
