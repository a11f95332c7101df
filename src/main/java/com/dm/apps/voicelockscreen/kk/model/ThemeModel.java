/*
 * Immutable theme entry with an int icon value, a name and a locked flag; the name has no getter.
 */
package com.dm.apps.voicelockscreen.kk.model;

public class ThemeModel {
    private final int icons;
    private final String name;
    private final boolean locked;

    public ThemeModel(int icons, String name, boolean locked) {
        this.icons = icons;
        this.name = name;
        this.locked = locked;
    }

    public int getIcons() {
        return icons;
    }

    public boolean isLocked() {
        return locked;
    }
}
