package zaltarex.android.spell;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Environment;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AppUtils {
	public static void showAlert(Context context, String caption, String message) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

		alertDialog.setTitle(caption);
		alertDialog.setMessage(message);

		alertDialog.setPositiveButton("确定",null);

		alertDialog.create();
		alertDialog.show();
	}

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();		
	}

	public static void deleteRecursive(String path) {
		File f = new File(path);
		if (!f.exists()) 
			return;
		if (f.isFile()) {
			f.delete();
		} else if (f.isDirectory()) {
			File files[] = f.listFiles();
			if (files != null)
				for (int i = 0; i < files.length; ++i)
					deleteRecursive(path + "/" + files[i].getName());
		}
		f.delete();
	}

	public static String getBookPath() {
		String path = getStoragePath();		
		if (path == null) {
			return null;
		}
		path += "/" + AppState.appDataDir + "/" + AppState.bookPath;
		return path;		
	}

	public static boolean isChineseChar(char c) {
		return (c >= 0x4E00 && c <= 0x9FB0) || (c >= 0x3400 && c <= 0x4DB6);
	}

	/** 路径存在且为文件（isFile 为 true）或目录（isFile 为 false）时返回 true */
	public static boolean isDirectory(String path, boolean isFile) {
		File f = new File(path);
		if (!f.exists()) {
			return false;
		}
		if (f.isDirectory()) {
			return !isFile;
		}
		return isFile;
	}

	public static boolean isDirEmpty(String path) {		
		File f = new File(path);
		File[] files = f.listFiles();

		if (files == null) {
			return true;
		}
		if (files.length == 0) {
			return true;
		}
		return false;
	}

	public static boolean runImport(
			Context context,
			String title,
			String message,
			String positiveLabel,
			String negativeLabel) {
		BlockingDialog dialog = new BlockingDialog(
				context,
				title, 
				message,
				positiveLabel,
				negativeLabel);
		return dialog.showAndWait();
	}
	
	public static boolean runImportWithCount(
			Context context,
			String title,
			String message,
			String positiveLabel,
			String negativeLabel,
			int imageResId) {
		ImageDialog dialog = new ImageDialog(
				context,
				title, 
				message,
				positiveLabel,
				negativeLabel,
				imageResId);
		return dialog.showAndWait();
	}

	public static int prefsMode = Context.MODE_PRIVATE;

	public static int getPrefInt(Context context, String key, int defaultInt) {
		SharedPreferences prefs = context.getSharedPreferences("WabdcSettings", prefsMode);
		return prefs.getInt(key, defaultInt);
	}

	public static boolean getPrefBool(Context context, String key, boolean defaultBool) {
		SharedPreferences prefs = context.getSharedPreferences("WabdcSettings", prefsMode);
		return prefs.getBoolean(key, defaultBool);
	}

	public static String getPrefString(Context context, String key, String defaultStr) {
		SharedPreferences prefs = context.getSharedPreferences("WabdcSettings", prefsMode);
		return prefs.getString(key, defaultStr);
	}

	public static void putPrefInt(Context context, String key, int value) {
		SharedPreferences prefs = context.getSharedPreferences("WabdcSettings", prefsMode);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	public static void putPrefBool(Context context, String key, boolean value) {
		SharedPreferences prefs = context.getSharedPreferences("WabdcSettings", prefsMode);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	public static void putPrefString(Context context, String key, String value) {
		SharedPreferences prefs = context.getSharedPreferences("WabdcSettings", prefsMode);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, value);
		editor.commit();
	}

	/** 把 assets 中的文件复制到目标路径，成功返回 1，否则返回 -1 */
	public static int copyAsset(Context context, String assetName, String destPath) {
		int res = -1;
		try {
			InputStream in = context.getResources().getAssets().open(assetName);
			if (in != null) {
				FileOutputStream out = new FileOutputStream(destPath);
				byte[] buffer = new byte[1444];
				while (true) {
					int read = in.read(buffer);
					if (read == -1) {
						break;
					}
					out.write(buffer, 0, read);
				}
				in.close();
				out.close();
				return 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	/** 反复弹出输入框，直到用户取消、输入为空，
	 * 或（max > -10000 时）输入的数落在 [min, max] 内。
	 */
	public static String promptInt(Context context,
			String title,
			String msg,
			String old,
			int min,
			int max) {

		while (true) {
			old = new InputDialog(context, title, msg, old).showAndWait();
			if (old == null) {
				break;
			} else if (old.trim().equals("")) {
				old = "";
				break;
			} else if (max > -10000) {
				int n = Integer.parseInt(old);
				if (n >= min && n <= max) {
					break;
				} else {
					AppUtils.showToast(context, 
							"您输入的数应该不小于 "
							+ min + " 且不大于 " + max);
				}				
			} else {
				break;				
			}
		}

		return old;
	}

	/** 读取给定地址的内容（UTF-8），失败时返回 null */
	public static String fetchUrl(String address, int timeout) {
		int total = 0;
		String res;
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
			connection.setConnectTimeout(timeout);
			connection.connect();
			InputStream in = connection.getInputStream();
			byte[] buffer = new byte[2048000];
			for (int read = in.read(buffer, 0, 2048000); read != -1; read = in.read(buffer, total, 1)) {
				total += read;
			}
			res = new String(buffer, "UTF-8");
			connection.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
			res = null;
		}
		return res != null ? res.trim() : null;
	}


	public static int reverseBytes(int n) {
		int raw = 0;

		raw |= (n >> 24) & 0xFF;
		raw |= (n >> 8) & 0xFF00;
		raw |= (n << 8) & 0xFF0000;
		raw |= (n << 24) & 0xFF000000;

		return raw;
	}

	private static int daysBetween(Calendar c1, Calendar c2) {		
		int count = 0;
		int sgn;
		if (c1.before(c2)) {
			sgn = -1;
		} else if (c2.before(c1)) {
			sgn = 1;
			Calendar temp = c1;
			c1 = c2;
			c2 = temp;
		} else {
			return 0;
		}

		do {
			++count;
			c1.add(Calendar.DAY_OF_YEAR, 1);
		} while (c1.before(c2));
		if (c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR)) {
			count *= sgn;
		} else {
			count--;
			count *= sgn;
		}

		return count;
	}

	public static int reverseByteOrder(int x) {
		return ((0xFF000000 & x) >> 24 & 0x000000FF) + ((0x00FF0000 & x) >> 8) + 
		((0x0000FF00 & x) << 8) + ((0x000000FF & x) << 24);
	}

	static boolean deleteFile(String path) {
		File file = new File(path);
		if (!file.exists()) {
			return false;
		}
		return file.delete();
	}
	
	public static void initScreenSize(Context context) {
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager manager = 
			(WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		manager.getDefaultDisplay().getMetrics(metrics);
		AppState.screenWidth = metrics.widthPixels;
		AppState.screenHeight = metrics.heightPixels;
	}

	static int daysSince1899() {
		return daysBetween(
				Calendar.getInstance(),
                new GregorianCalendar(1899, Calendar.DECEMBER, 30, 1, 0, 0));
	}

	public static void writeLog(String log) {
		String path = getStoragePath() + "/" +
		AppState.appDataDir + "/log.txt";
		RandomAccessFile file;
		try {
			file = new RandomAccessFile(path, "rw");
			file.seek(file.length());
			file.writeBytes(log + "\n");
			file.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static String getUserDataPath() {
		String path = getStoragePath();		
		if (path == null) {
			return null;
		}
		path += "/" + AppState.appDataDir + "/userdata";
		return path;		
	}

	public static String getUserSndPath() {
		String path = getStoragePath();		
		if (path == null) {
			return null;
		}
		path += "/" + AppState.appDataDir + "/usersnd";
		return path;		
	}

	public static long fileLength(String path) {
		File file = new File(path);
		if (!file.exists()) {
			return -1;
		}
		return file.length();
	}

	public static boolean containsChinese(String str) {
		Pattern p = Pattern.compile("[\\u4e00-\\u9fa5]+");
		Matcher m = p.matcher(str);
		return m.find();
	}

	public static String getStoragePathAlias() {
		return getStoragePath();
	}

	public static String bytesToString(byte[] bytes) {
		int i, l = bytes.length;

		for (i = 0; i < l; ++i) {
			if (bytes[i] == 0) {
				break;
			}
		}
		if (i < l) {
			return new String(bytes, 0, i);
		} else {
			return new String(bytes, 0, l);
		}
	}

	public static String bytesToGb2312String(byte[] bytes) {
		int i, l = bytes.length;

		for (i = 0; i < l; ++i) {
			if (bytes[i] == 0) {
				break;
			}
		}

		byte[] temp = new byte[i];
		for (i = 0; i < temp.length; ++i) {
			temp[i] = bytes[i];
		}

		String string = null;
		try {
			string = new String(temp, "GB2312");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return string;
	}

	/** 把英文字母和 . ' , 空格以外的字符都换成空格 */
	public static String maskNonEnglishChars(String text) {
		char[] chars = new char[text.length()];
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if ('a' <= c && c <= 'z' || 'A' <= c && c <= 'Z' || c == '.' || c == '\''
					|| c == ',' || c == ' ') {
				chars[i] = c;
			} else {
				chars[i] = ' ';
			}
		}
		return new String(chars);
	}

	/** 是否含有英文字母和 . ' , 空格以外的字符 */
	public static boolean hasNonEnglishChar(String text) {
		boolean found = false;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (!('a' <= c && c <= 'z' || 'A' <= c && c <= 'Z' || c == '.' || c == '\''
					|| c == ',' || c == ' ')) {
				found = true;
				break;
			}
		}
		return found;
	}

	static String sanitizeFileName(String name) {
		String ret = "";

		for (int i = 0; i < name.length(); i++) {
			if (name.charAt(i) == '\u0001' || name.charAt(i) == '\u0002' || 
					name.charAt(i) == '\u0003' || name.charAt(i) == '\u0004') {
				;
			} else if (name.charAt(i) == '?') {
				ret += '@';
			} else if (name.charAt(i) == '"') {
				ret += '^';
			} else if (name.charAt(i) == ':') {
				ret += '#';
			} else if (name.charAt(i) == '/') {
				ret += '&';
			} else {
				ret += name.charAt(i);
			}
		}
		return ret;
	}

	/** 把全角标点等字符换成对应的半角字符 */
	static String normalizePunctuation(String text) {
		return text.replace('\uff0c', ',').replace('\uff1b', ';').replace('\u2018', '\'').replace('\ue5e5', ' ')
				.replace('\uff07', '\'').replace('\uff1a', ':').replace('\uff01', '!').replace('\uff1f', '?')
				.replace('\u201c', '"').replace('\u201d', '"').replace('\u3002', '.').replace('\u2019', '\'')
				.replace('\uff08', '(').replace('\uff09', ')').replace('\uff3f', '_').replace('\ue003', ' ');
	}

	/** 在以 | 分隔的词表后追加每个词首字母大写的形式 */
	static String addCapitalizedWords(String words) {
		String[] parts = words.split("\\|");
		String[] all = new String[parts.length * 2];
		for (int i = 0; i < parts.length; i++) {
			all[i] = parts[i];
		}
		for (int i = parts.length; i < all.length; i++) {
			String word = parts[i - parts.length];
			all[i] = word.substring(0, 1).toUpperCase() + word.substring(1);
		}
		String res = all[0];
		for (int i = 1; i < all.length; i++) {
			res = res + "|" + all[i];
		}
		return res;
	}

	public static void setUnderline(Button btn, boolean underline) {
		String text = btn.getText().toString();

		if (underline) {
			btn.setTextColor(Color.BLUE);
			btn.setText(Html.fromHtml("<u>" + text + "</u>"));
		} else {
			btn.setTextColor(Color.BLACK);
			btn.setText(text);
		}
	}

	public static boolean isNumeric(String str){
		Pattern pattern = Pattern.compile("[0-9]*");
		return pattern.matcher(str).matches();
	}

	public static boolean hasUtf8Bom(String path) throws IOException {
		File file = new File(path);
		FileInputStream fin = new FileInputStream(file);
		byte[] bytes = new byte[3];
		fin.read(bytes);
		fin.close();
		if (bytes[0] == (byte)0xEF &&
				bytes[1] == (byte)0xBB &&
				bytes[2] == (byte)0xBF) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean makeDir(String path) {
		File file = new File(path);
		return file.mkdir();
	}

	public static String getStoragePath() {
		String ret = null;

		if (Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED)) {
			ret = Environment.getExternalStorageDirectory().toString();
		}
		if (ret != null) {
			return ret;
		} else {
			return null;
		}
	}

	public static boolean fileExists(String path, Calendar lastModified) {
		if (lastModified == null) {
			lastModified = Calendar.getInstance();
		}
		
		File file = new File(path);
		if (!file.exists()) {
			return false;
		}
		lastModified.setTimeInMillis(file.lastModified());
		return true;
	}
	
	public static String firstLine(String text) {
		int pos = 0;
		while (pos < text.length() && text.charAt(pos) != '\r' && text.charAt(pos) != '\n') ++pos;
		return text.substring(0, pos);
	}

	public static String markChar(String key, int offset) {
		if (offset < key.length()) {
			String part1 = key.substring(0, offset);
			String part3 = key.substring(offset + 1);
			String part2 = "<font color='red'>" + 
			key.substring(offset, offset + 1) +
			"</font>";
			key = part1 + part2 + part3;
		}
		return key;
	}

	public static String highlightKeyword(String text,
            String keywords) {
		String[] words = keywords.split("\\|");		
		for (int i = 0; i < words.length; ++i) {
			int left = words[i].length();
			int off = text.indexOf(words[i]);
			if (off == -1 || 
					off != 0 &&
					Character.isLetter(text.charAt(off - 1)) ||
							text.length() > off + left && 
							Character.isLetter(text.charAt(off + left))) { 
			} else {
				if (text.length() > off + left) {
					text = text.substring(0, off) + 
						"<b><font color=\"#00a000\">" + words[i] + "</font></b>" + 
						text.substring(off + left);					
				} else {
					text = text.substring(0, off) + 
						"<b><font color=\"#00a000\">" + words[i] + "</font></b>";					
				}
				break;
			}
		}
		return text;
	}

	public static void saveWordBook(Context activity,
                                    String bookName,
                                    ArrayList texts,
                                    boolean isUserSaved) {
		if (!bookName.startsWith("zj")) {
			bookName = "zj" + bookName;
		}
		
		if (bookName.equals(AppState.bookId) && isUserSaved) {
			AppUtils.showAlert(activity, "提示", "不能摘录单词到正在学习的书本");
		} else {
			String myPath = getBookPath() + "/您自建的书本/" + bookName;
			WordBook wordBook = new WordBook();
			wordBook.filePath = myPath;
			wordBook.appendEntries(texts);
			String histFile = 
				AppUtils.getUserDataPath() + "/" + 
				bookName + ".his/mall";
			ReviewScheduler2.extend(histFile, texts.size());
			histFile = AppUtils.getUserDataPath() + "/" + 
				bookName + ".his/sall";
			ReviewScheduler2.extend(histFile, texts.size());
		}     
	}
}
