/*
 * Describes one good; fileName is looked up under the data directory.
 */
package com.lormedex.classiclordol.data;

public final class GoodItem {
	public String name;
	public String description;
	public String fileName;
	public GoodInfo info;
}
