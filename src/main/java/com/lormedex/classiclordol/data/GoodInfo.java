/*
 * Holds a good's numeric id, which is read when goods are sorted.
 */
package com.lormedex.classiclordol.data;

public final class GoodInfo {
	public int id;
}
