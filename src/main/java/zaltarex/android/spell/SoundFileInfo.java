package zaltarex.android.spell;

/**
 * One object of a sound bucket, as OssDownloader.listFiles reports it.
 */
final class SoundFileInfo {
	String name;
	long size;
	String etag;
}
