/*
 * Declares an empty class with no fields or methods.
 */
package com.dm.apps.voicelockscreen.kk.activities;

public class WeatherAlias {}
