/*
 * Holds two fixed public static integer tables: an eight-entry set and a single entry.
 */
package app.web;

public abstract class IconIds {

	public static final int[] iconSet = new int[] {
        2130837689, 2130837690, 2130837691, 2130837692,
        2130837693, 2130837694, 2130837695, 2130837696
    };

	public static final int[] singleIcons = new int[] { 2130837697 };
}
