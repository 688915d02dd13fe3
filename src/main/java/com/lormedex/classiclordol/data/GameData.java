/*
 * Holds three shared, raw-typed lists that utility code reads and rewrites: goods, hidden goods
 * and pending tasks.
 */
package com.lormedex.classiclordol.data;

import java.util.ArrayList;
import java.util.List;

public final class GameData {
	public static List goods = new ArrayList();
	public static List hiddenGoods = new ArrayList();
	public static List pendingTasks = new ArrayList();
}
