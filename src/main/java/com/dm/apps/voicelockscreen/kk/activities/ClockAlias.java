/*
 * Declares an empty public class with no members and suppresses all warnings.
 */
package com.dm.apps.voicelockscreen.kk.activities;

@SuppressWarnings("ALL")
public class ClockAlias{}
