package standin;

import android.app.Activity;

/**
 * Stand-in for the leaderboard service: it keeps what it is given (how often it was opened, and
 * the last board and score submitted) and prints each call.
 */
public class Leaderboard
{
	public static int opened = 0;
	public static int board = -1;
	public static int score = -1;

	public static void open(Activity activity)
	{
		opened++;
		System.out.println("leaderboard: open");
	}

	public static void submitScore(int boardNum, int scoreValue)
	{
		board = boardNum;
		score = scoreValue;
		System.out.println("leaderboard: board " + boardNum + " score " + scoreValue);
	}
}
