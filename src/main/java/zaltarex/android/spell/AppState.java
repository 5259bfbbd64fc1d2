/*
 * Holds process-wide state as static fields shared across the app: the current book's identity and
 * paths, study counters and positions, screen size, and the shared settings, sound and share
 * helpers. The fields have no synchronization, and the ones not set here start at Java defaults.
 */
package zaltarex.android.spell;

import java.io.File;
import java.util.ArrayList;

public final class AppState {

	public static boolean sharingEnabled = false;
	public static String shareUrl = "http://www.share.example/mobile/wabdc_weixin_share.html?softwareid=810";	

	public static int taskWordCount;
	public static String historyDir;
	public static String sessionFile;
	public static String tagFilePath;
	public static String recordFilePath;
	public static int lessonType;
	public static WordBook settings = new WordBook();
	public static String appDataDir;
	public static String bookPath;
	public static String bookName;
	public static boolean bookEdited = false;
	public static ArrayList recentWords = new ArrayList();
	public static SoundManager soundManager = new SoundManager();
	public static WeChatShare weChatShare = new WeChatShare();
	public static BookInfo currentBook;
	public static int dayCount;
	static int screenWidth, screenHeight;
	public static int wordCount;
	public static String bookId;
	static int listStyle, endPos, currentPos;
	static LicenseInfo studySession;
	public static String bookClass;
	public static int taskType;
	static boolean reviewFlag = false;
	static int[] reviewCounts;
	static int[] progressCounts; 
	
	public AppState () {
	}
	
	/**
	 * Throws NullPointerException if bookId has not been set yet. The result is true only when the
	 * id starts with "zj" in any letter case: "ZJ01" gives true, "a-zj" gives false.
	 */
	public static boolean isZjBook () {
		return bookId.toLowerCase().indexOf("zj")==0;
	}
	
	/**
	 * Returns null when the user-book folder under the book path does not exist. Otherwise it
	 * returns the names File.list yields through AcceptAllFilter, and File.list itself gives null
	 * on an I/O error.
	 */
	public static String[] listUserBooks () {
		File bookDir = new File(AppUtils.getBookPath() + "/您自建的书本");
		if (!bookDir.exists())
			return null;
		return bookDir.list(new AcceptAllFilter());
	}
}
