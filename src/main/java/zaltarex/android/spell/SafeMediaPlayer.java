/*
 * Media player whose setSourceAndPrepare loads a path and prepares it synchronously, returning
 * false rather than throwing on most failures.
 */
package zaltarex.android.spell;

import android.media.MediaPlayer;

import java.io.IOException;

final class SafeMediaPlayer extends MediaPlayer  {
	final boolean setSourceAndPrepare(String path)	{
		
		try {
			// reset returns the player to idle, which lets a player that already played take a new
			// source.
			reset();
			setDataSource(path);
		}
		catch (IllegalArgumentException e) {
			e.printStackTrace();
			return false;
		} 
		catch (IllegalStateException e) {
			e.printStackTrace();
			return false;
		}
		catch (IOException e) {
			e.printStackTrace();
			return false;
		}

		try {
			prepare();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		
		return true;
	}
}
