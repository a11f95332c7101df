/*
 * Immutable list item holding an int icon value, a display name, an alias string and a locked
 * flag, all fixed in the constructor.
 */
package com.dm.apps.voicelockscreen.kk.model;

public class FakeIconModel {
    private final int icons;
    private final String name;
    private final String alias;
    private final boolean locked;

    public FakeIconModel(int icons, String name, String alias, boolean locked) {
        this.icons = icons;
        this.name = name;
        this.alias = alias;
        this.locked = locked;
    }

    public int getIcons() {
        return icons;
    }

    public String getName() {
        return name;
    }

    public String getAlias() {
        return alias;
    }

    public boolean isLocked() {
        return locked;
    }
}
