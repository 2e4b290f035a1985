/*
 * Declares the string names of two custom permissions, JPUSH_MESSAGE and MIPUSH_RECEIVE, under
 * this app's package name.
 */
package raldatec.esmply.activity;

public final class Manifest { 
    public static final class permission {
        public static final String JPUSH_MESSAGE="raldatec.esmply.activity.permission.JPUSH_MESSAGE";
          public static final String MIPUSH_RECEIVE="raldatec.esmply.activity.permission.MIPUSH_RECEIVE";
    }
}
