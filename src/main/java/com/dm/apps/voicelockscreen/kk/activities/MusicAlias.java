/*
 * Declares an empty class with no fields, methods or behaviour.
 */
package com.dm.apps.voicelockscreen.kk.activities;

public class MusicAlias {
}
