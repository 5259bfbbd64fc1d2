/*
 * Logs uncaught exceptions to crash.txt in the app data directory on storage, then passes them on.
 * getInstance returns the single eager instance, and init must be called to make it the
 * process-wide default handler. On a crash it appends a start marker and the stack trace, prints
 * and swallows any logging failure, and then calls the handler that was the default before init,
 * if there was one.
 */
package zaltarex.android.spell;

import android.content.Context;

import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.RandomAccessFile;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {
	public static CrashHandler getInstance() {
		return instance;
	}

	public final void init(Context context) {
		// The previous default is saved before it is replaced, so it can still run after logging.
		// A second start in the same process finds this handler already installed; chaining to itself would loop.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
		this.context = context.getApplicationContext();
	}

	@Override
	public final void uncaughtException(Thread thread, Throwable throwable) {
		// There are two separate appends: the marker goes through a RandomAccessFile seeked to the
		// current length, which is closed before an appending FileWriter adds the trace after it.
		try {
			String crashFilePath = AppUtils.getStoragePath() + "/"
					+ AppState.appDataDir + "/crash.txt";
			RandomAccessFile randomFile = new RandomAccessFile(crashFilePath,
					"rw");
			long fileLength = randomFile.length();
			randomFile.seek(fileLength);
			randomFile.writeBytes("\n####start \n");
			randomFile.close();

			try {
				FileWriter fileWriter = new FileWriter(crashFilePath, true);
				PrintWriter printWriter = new PrintWriter(fileWriter);
				try {
					if (null != throwable) {
						throwable.printStackTrace(printWriter);
						printWriter.println();
					}
				} catch (Exception printException) {
					printException.printStackTrace();
				} finally {
					printWriter.close();
					fileWriter.close();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (IOException ioException) {
			ioException.printStackTrace();
		}
		throwable.printStackTrace();
		if(defaultHandler!=null)
		defaultHandler.uncaughtException(thread, throwable);
	}

	private static final String crashLogPath = AppUtils.getStoragePath() + "/"
			+ AppState.appDataDir + "/crash.txt";

	private static CrashHandler instance = new CrashHandler();

	private CrashHandler() {
	}

	/**
	 * This is null when no default handler existed before init; the crash is then only logged and
	 * printed.
	 */
	private Thread.UncaughtExceptionHandler defaultHandler;

	private Context context;
}
