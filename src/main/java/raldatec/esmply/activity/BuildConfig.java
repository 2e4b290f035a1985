package raldatec.esmply.activity;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
