/*
 * String constants naming the synchronization states a user record may be in: none, add, modify,
 * delete and synchronized.
 */
package com.ellaza.meldeza.launcher.view.navi.bean;

public class UserModule {

    public final static String SYNCHRO_STATE_NONE = "none";
    public final static String SYNCHRO_STATE_ADD = "add";
    public final static String SYNCHRO_STATE_MODIFY = "modify";
    public final static String SYNCHRO_STATE_DELETE = "delete";
    public final static String SYNCHRO_STATE_SYNCHRONIZED = "synchronized";
}
