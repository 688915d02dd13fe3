/*
 * Holds one shared instance, reached through current, whose elapsed count other code reads and
 * tests set directly.
 */
package com.lormedex.classiclordol.data;

public final class Clock {
	public static Clock current = new Clock();
	public long elapsed;
}
