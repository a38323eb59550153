/*
 * Holds app-wide state as public static fields: an operator symbol table indexed 0 to 9, on/off
 * flags that SettingsScreen reads and flips, a shared GameDatabaseHelper reference and a pending
 * text slot, all read and written directly by screens.
 */
package app.guide;

/*****************************************
 * Global settings flags and constants
 *****************************************/
public class SettingsFlags {
	public static String[] operatorSymbols = new String[] {"=", "!", 		// 0 - 1
														   "!=", "+", 		// 2 - 3
														   "-", "x", 		// 4 - 5
														   "/", "%", 		// 6 - 7
														   ">", "<", 		// 8 - 9
														   }; 
	public static GameDatabaseHelper preferences;
	public static boolean audioChanged;
	public static boolean soundEnabled = true;
	public static boolean dotsEnabled = true;
	public static boolean arrowsEnabled = true;
	public static boolean childLockEnabled = false;
	public static boolean tutorialEnabled = true;
	public static boolean debugEnabled = false;
	public static String pendingText;
}
