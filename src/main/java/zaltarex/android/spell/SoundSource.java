/*
 * Extracts one clip from a packed sound library. The index file at indexPath locates a key's
 * entry, and that entry's offset and size point into a data file under dirPath. init sets both
 * paths, and SoundManager.loadIndexes opens indexFile before any extraction.
 */
package zaltarex.android.spell;

import android.util.Log;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;

final class SoundSource {
	String indexPath;
	String dirPath;
	DictFile indexFile;
	HashMap cache;
	
	SoundSource()	{
		cache = new HashMap();
	}
	
	/**
	 * Returns the path of the written clip, or null when the key is absent or a read or write
	 * fails. Format 0 gives a .wav name and any other format gives .mp3, for example targetFile +
	 * "1.wav".
	 */
	final String extractSound(String key, int sndType, String targetFile)	{
		SoundIndexEntry si = new SoundIndexEntry();
		// sndType and recordPos must be set before readInto, because SoundIndexEntry uses both to
		// decode offset and size.
		si.sndType = sndType;
		String outFileName;
		
		int n = indexFile.findWord(key);
		Log.i("ssss", "sndidx=" + indexFile.path);
		if (n == -1)
			return null;
		else	{
			Log.i("ssss", "not null " + indexFile.path);
			indexFile.seekTo(n);
			// The position returned by findWord also serves as the recordPos that SoundIndexEntry
			// mixes into offset and size.
			si.recordPos = n;
			indexFile.readInto(si);
		}
		
		if (si.format == 0)
			outFileName = targetFile + String.valueOf(SoundManager.nextCounter()) + ".wav";
		else
			outFileName = targetFile + String.valueOf(SoundManager.nextCounter()) + ".mp3";
		
		// fileName comes from the entry's 16-byte field and names the data file inside dirPath.
		String sndFileName = dirPath + "/" + si.fileName;
        byte[]  data = new byte[si.size];

		try (RandomAccessFile f = new RandomAccessFile(sndFileName, "r")) {
			f.seek(si.offset);
			f.read(data);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		
		try	{
			AppUtils.deleteFile(outFileName);
			FileOutputStream out = new FileOutputStream(outFileName);
			out.write(data);
			out.close();		
		}
		catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return outFileName;
	}
	
	final void init(String indexPath, String dirPath)	{
		this.indexPath = indexPath;
		this.dirPath = dirPath;
	}
}
