/*
 * Plays a word, meaning or sentence from the first place that has it. It tries a user sound
 * folder, then the registered sources of the matching type, then text-to-speech. Sources are added
 * with addSource and opened by loadIndexes before any lookup. Extracted clips go to temporary
 * files whose names rotate through three counter values.
 */
package zaltarex.android.spell;

import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

public final class SoundManager {
	TextToSpeech tts = null;
	boolean ready;
	ArrayList sources = new ArrayList();
	ArrayList sourceTypes = new ArrayList();
	static int counter = 0;	
	
	/**
	 * Cycles 1, 2, 0, 1 and so on, so a fourth extraction to the same target overwrites the first
	 * one's file.
	 */
	static int nextCounter()	{
		counter = ++counter % 3;
		return counter;
	}

	/**
	 * Only sources registered with the same type are asked, in the order added. The first non-null
	 * file name wins, and null means no source has the key.
	 */
	private String lookupSound(String key, int sndType, String targetFile)	{
		for (int n = 0; n < sources.size(); n++)	{
			if (sndType == ((Integer)sourceTypes.get(n)).intValue())	{
				Log.i("ssss", "sndtype=" + sndType + " key = " + key);
				String fname;
				fname = ((SoundSource)sources.get(n)).extractSound(key, sndType, targetFile);
				if (fname != null)
					return fname;
			}
		}
		return null;
	}
	
	final int play(SafeMediaPlayer player, String word, int sndType)	{
		return playSound(player, word, sndType, true, null, null);
	}
	
	/**
	 * Returns 1 when a file plays and 0 when speech was queued. It returns -1 when speech reports
	 * an error, or when preferTTS is false and no playable file was found. Speech is given the
	 * original word, not the trimmed key.
	 */
	final int playSound(SafeMediaPlayer player, String word,
			int sndType, boolean preferTTS, 
			UtteranceProgressListener progressListener, String utteId)	{
		String key = word.toLowerCase();
		if (sndType == 2)	{
			key = AppUtils.sanitizeFileName(key);
		}
		if (sndType == 1)	{
			// Type 1 keeps only the text before '|', so "cat|x" looks up "cat".
			int n = key.indexOf("|");
			if (n >= 0)
				key = key.substring(0, n);
		}

		boolean exists = false;
		String storePath = AppUtils.getUserSndPath();
		String fname;
		
		if (storePath != null)	{
			// Checked in this order: key.wav, key.mp3, then the same names under a folder named
			// for the key's first letter (none for an empty key).
			String[] pathInfo = new String[4];
			pathInfo[0] = storePath + "/" + key + ".wav";
			pathInfo[1] = storePath + "/" + key + ".mp3";
			String initial = key.isEmpty() ? "" : key.substring(0, 1);
			pathInfo[2] = storePath + "/" + initial + "/" + key + ".wav";
			pathInfo[3] = storePath + "/" + initial + "/" + key + ".mp3";
			fname = "";
			
			for (int n = 0; n < 4; n++)	{
				if (AppUtils.isDirectory(pathInfo[n], true))	{
					exists = true;
					fname = pathInfo[n];
					break;
				}
			}
		}
		else	{
			fname = "";
		}
			
		if (!exists)
			fname = AppState.soundManager.lookupSound(key, sndType, AppUtils.getUserDataPath() + "/tmpsnd");
		if (fname != null && player.setSourceAndPrepare(fname))	{
			player.start();
			return 1;
		}
		else if (preferTTS)	{
			if (progressListener != null)
				tts.setOnUtteranceProgressListener(progressListener);
			HashMap ht = new HashMap();
			if (utteId != null)
				ht.put("utteranceId", utteId);
			else
				ht.put("utteranceId", "nouseid");
			if (tts.speak(word, TextToSpeech.QUEUE_FLUSH, ht) == TextToSpeech.ERROR)
				return -1;
		}
		else
			return -1;
		return 0;
	}
	
	/**
	 * sources and sourceTypes are parallel lists; the same index pairs a source with its type.
	 */
	final void addSource(SoundSource ss, int type)	{
		sources.add(ss);
		sourceTypes.add(type);
	}

	/**
	 * Must run after each addSource and each source's init, because it opens indexPath with mode
	 * "r". extractSound relies on the opened indexFile.
	 */
	final void loadIndexes()	{
		for (int n = 0; n < sources.size(); n++)	{
			SoundSource ss = (SoundSource)sources.get(n);
			ss.indexFile = new DictFile();
			ss.indexFile.setPath(ss.indexPath);
			ss.indexFile.open("r");
		}
	}
}
