/*
 * Holds one shared request code constant, 1001, named for the overlay-permission request.
 */
package com.dm.apps.voicelockscreen.kk;

public class AppConstants {
    public static final int MANAGE_OVERLAY_REQUEST_CODE = 1001;
}
