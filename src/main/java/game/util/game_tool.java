/*
 * Builds the game's data folder path once, when the class loads.
 */
package game.util;

import android.os.Environment;

public class game_tool
{
	/** The game's data folder on external storage. */
	public static final String DATA_FOLDER = Environment.getExternalStorageDirectory().getAbsolutePath() + "/bladezkg/";
}
