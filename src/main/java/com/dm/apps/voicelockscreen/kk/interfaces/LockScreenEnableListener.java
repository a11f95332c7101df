/*
 * A single callback that switches something on or off with a boolean.
 */
package com.dm.apps.voicelockscreen.kk.interfaces;

public interface LockScreenEnableListener {
    void setEnable(boolean enable);
}
