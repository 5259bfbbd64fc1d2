/*
 * Runs on a background thread during the splash screen to lay out the app's data folders on
 * storage and copy bundled assets into them. Each folder or file is created or copied only when it
 * is absent. It creates the base, book, sndlib, userdata and dictlib folders, then copies the book
 * file, the dictionary indexes and one of two sound-file sets chosen by AppState.lessonType. Next
 * it reads the book's list.txt asset to copy the lesson files, advancing the activity's
 * dlgDownLoadBook progress for each copy. Finally it dismisses that dialog and posts message 1 to
 * updateHandler so the UI thread carries on.
 */
package zaltarex.android.spell;

import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;

final class FileSetupThread extends Thread {
	final ActivitySplash activity;
	
	FileSetupThread(ActivitySplash activity) {
		this.activity = activity;
	}
	
	public final void run() {
		AppUtils.writeLog("200");
		String openPath = AppUtils.getStoragePath();
		AppUtils.writeLog("210");
		// The base folder is checked and made first because every later path is built under
		// openPath/appDataDir; folder checks here pass false to isDirectory, while file checks
		// below pass true.
		if (!(AppUtils.isDirectory(openPath+"/"+AppState.appDataDir+"/", false))) AppUtils.makeDir(openPath+"/"+AppState.appDataDir);
		AppUtils.writeLog("220");
		if (!(AppUtils.isDirectory(openPath+"/"+AppState.appDataDir+"/"+AppState.bookPath, false))) AppUtils.makeDir(openPath+"/"+AppState.appDataDir+"/"+AppState.bookPath);
		AppUtils.writeLog("230");
		if (!(AppUtils.isDirectory(openPath+"/"+AppState.appDataDir+"/sndlib", false))) AppUtils.makeDir(openPath+"/"+AppState.appDataDir+"/sndlib");
		AppUtils.writeLog("240");
		if (!(AppUtils.isDirectory(openPath+"/"+AppState.appDataDir+"/userdata", false))) AppUtils.makeDir(openPath+"/"+AppState.appDataDir+"/userdata");
		AppUtils.writeLog("250");
		if (!(AppUtils.isDirectory(openPath+"/"+AppState.appDataDir+"/dictlib", false))) AppUtils.makeDir(openPath+"/"+AppState.appDataDir+"/dictlib");
		AppUtils.writeLog("260");
		// The book file is copied before the license is read elsewhere, since SplashStateHandler
		// reads the license from this same path.
		if (!(AppUtils.isDirectory(openPath+"/"+AppState.appDataDir+"/"+AppState.bookName, true))) AppUtils.copyAsset(activity, AppState.bookName, openPath+"/"+AppState.appDataDir+"/"+AppState.bookName);
		AppUtils.writeLog("270");
		if (!(AppUtils.isDirectory(openPath+"/"+AppState.appDataDir+"/dictlib/jdsdictec_android.idx", true))) AppUtils.copyAsset(activity, "dictlib/jdsdictec_android.idx", openPath+"/"+AppState.appDataDir+"/dictlib/jdsdictec_android.idx");
		AppUtils.writeLog("280");
		if (!(AppUtils.isDirectory(openPath+"/"+AppState.appDataDir+"/dictlib/jdsdictec_android.lib", true))) AppUtils.copyAsset(activity, "dictlib/jdsdictec_android.lib", openPath+"/"+AppState.appDataDir+"/dictlib/jdsdictec_android.lib");
		if (!(AppUtils.isDirectory(openPath+"/"+AppState.appDataDir+"/dictlib/jdsdictexp_android.idx", true))) AppUtils.copyAsset(activity, "dictlib/jdsdictexp_android.idx", openPath+"/"+AppState.appDataDir+"/dictlib/jdsdictexp_android.idx");
		if (!(AppUtils.isDirectory(openPath+"/"+AppState.appDataDir+"/dictlib/jdsdictexp_android.lib", true))) AppUtils.copyAsset(activity, "dictlib/jdsdictexp_android.lib", openPath+"/"+AppState.appDataDir+"/dictlib/jdsdictexp_android.lib");
		if (!(AppUtils.isDirectory(openPath+"/"+AppState.appDataDir+"/dictlib/vary_word.idx", true))) AppUtils.copyAsset(activity, "dictlib/vary_word.idx", openPath+"/"+AppState.appDataDir+"/dictlib/vary_word.idx");
		if (!(AppUtils.isDirectory(openPath+"/"+AppState.appDataDir+"/dictlib/word_varys.idx", true))) AppUtils.copyAsset(activity, "dictlib/word_varys.idx", openPath+"/"+AppState.appDataDir+"/dictlib/word_varys.idx");
		// lessonType 0 takes the jdsdictexp dictionary and the smp sound set; any other value
		// takes the swabjzsnd index and its five numbered wabjzsnd data files.
		if (AppState.lessonType==0) {
			if (!(AppUtils.isDirectory(openPath+"/"+AppState.appDataDir+"/dictlib/jdsdictexp.idx", true))) AppUtils.copyAsset(activity, "dictlib/jdsdictexp.idx", openPath+"/"+AppState.appDataDir+"/dictlib/jdsdictexp.idx");
			if (!(AppUtils.isDirectory(openPath+"/"+AppState.appDataDir+"/dictlib/jdsdictexp.lib", true))) AppUtils.copyAsset(activity, "dictlib/jdsdictexp.lib", openPath+"/"+AppState.appDataDir+"/dictlib/jdsdictexp.lib");
			if (!(AppUtils.isDirectory(openPath+"/"+AppState.appDataDir+"/sndlib/smpwrdsnd.idx", true))) {
				AppUtils.copyAsset(activity, "sndlib/smpwrdsnd.idx", openPath+"/"+AppState.appDataDir+"/sndlib/smpwrdsnd.idx");
			}
			if (!(AppUtils.isDirectory(openPath+"/"+AppState.appDataDir+"/sndlib/smpwrdsnd0.dat", true))) {
				AppUtils.copyAsset(activity, "sndlib/smpwrdsnd0.dat", openPath+"/"+AppState.appDataDir+"/sndlib/smpwrdsnd0.dat");
			}
			if (!(AppUtils.isDirectory(openPath+"/"+AppState.appDataDir+"/sndlib/smpcwrdsnd.idx", true))) {
				AppUtils.copyAsset(activity, "sndlib/smpcwrdsnd.idx", openPath+"/"+AppState.appDataDir+"/sndlib/smpcwrdsnd.idx");
			}
			if (!(AppUtils.isDirectory(openPath+"/"+AppState.appDataDir+"/sndlib/smpcwrdsnd0.dat", true))) {
				AppUtils.copyAsset(activity, "sndlib/smpcwrdsnd0.dat", openPath+"/"+AppState.appDataDir+"/sndlib/smpcwrdsnd0.dat");
			}
			if (!(AppUtils.isDirectory(openPath+"/"+AppState.appDataDir+"/sndlib/smpsensnd.idx", true))) {
				AppUtils.copyAsset(activity, "sndlib/smpsensnd.idx", openPath+"/"+AppState.appDataDir+"/sndlib/smpsensnd.idx");
			}
			if (!(AppUtils.isDirectory(openPath+"/"+AppState.appDataDir+"/sndlib/smpsensnd0.dat", true))) {
				AppUtils.copyAsset(activity, "sndlib/smpsensnd0.dat", openPath+"/"+AppState.appDataDir+"/sndlib/smpsensnd0.dat");
			}
			AppUtils.writeLog("290");
		}
	    else {
			if (!(AppUtils.isDirectory(openPath+"/"+AppState.appDataDir+"/sndlib/swabjzsnd.idx", true))) {
				AppUtils.copyAsset(activity, "sndlib/swabjzsnd.idx", openPath+"/"+AppState.appDataDir+"/sndlib/swabjzsnd.idx");
			}
			if (!(AppUtils.isDirectory(openPath+"/"+AppState.appDataDir+"/sndlib/wabjzsnd000.dat", true))) {
				AppUtils.copyAsset(activity, "sndlib/wabjzsnd000.dat", openPath+"/"+AppState.appDataDir+"/sndlib/wabjzsnd000.dat");
			}
			if (!(AppUtils.isDirectory(openPath+"/"+AppState.appDataDir+"/sndlib/wabjzsnd001.dat", true))) {
				AppUtils.copyAsset(activity, "sndlib/wabjzsnd001.dat", openPath+"/"+AppState.appDataDir+"/sndlib/wabjzsnd001.dat");
			}
			if (!(AppUtils.isDirectory(openPath+"/"+AppState.appDataDir+"/sndlib/wabjzsnd002.dat", true))) {
				AppUtils.copyAsset(activity, "sndlib/wabjzsnd002.dat", openPath+"/"+AppState.appDataDir+"/sndlib/wabjzsnd002.dat");
			}
			if (!(AppUtils.isDirectory(openPath+"/"+AppState.appDataDir+"/sndlib/wabjzsnd003.dat", true))) {
				AppUtils.copyAsset(activity, "sndlib/wabjzsnd003.dat", openPath+"/"+AppState.appDataDir+"/sndlib/wabjzsnd003.dat");
			}
			if (!(AppUtils.isDirectory(openPath+"/"+AppState.appDataDir+"/sndlib/wabjzsnd004.dat", true))) {
				AppUtils.copyAsset(activity, "sndlib/wabjzsnd004.dat", openPath+"/"+AppState.appDataDir+"/sndlib/wabjzsnd004.dat");
			}
		}		
		// smpwrdsnd0.dat is checked again outside the branch, so it is present for either
		// lessonType.
		if (!(AppUtils.isDirectory(openPath+"/"+AppState.appDataDir+"/sndlib/smpwrdsnd0.dat", true))) {
			AppUtils.copyAsset(activity, "sndlib/smpwrdsnd0.dat", openPath+"/"+AppState.appDataDir+"/sndlib/smpwrdsnd0.dat");
		}
		AppUtils.writeLog("300");
		AssetManager asset = activity.getResources().getAssets();
		String fileItem;
		AppUtils.writeLog("310");
		try {			
			// list.txt is read from the assets, not from storage, and is decoded as GB2312, so
			// names in that charset come out as text.
			InputStreamReader inputStreamReader = new InputStreamReader(asset.open(AppState.bookPath+"/list.txt"), "gb2312");
			BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
			AppUtils.writeLog("320");
			fileItem = "";
			// setupCount counts only files actually copied in this run, so on a rerun where some
			// files already exist the progress advances by less than the list size.
			int setupCount = 0;
			// list.txt holds line pairs: the asset file name, then its target path under the book folder
			while (fileItem != null) {
				fileItem = bufferedReader.readLine();
				if (fileItem==null) break;
				String fileName = fileItem;
				// If the list ends right after a name line, fileDirs is null and the equals call
				// throws; the catch then ends the loop and the finally still dismisses the dialog.
				String fileDirs = bufferedReader.readLine();
				if (!(fileName.equals("")) && !(fileDirs.equals(""))) {
					String[] dirList = fileDirs.split("/");
					String targetPath = AppUtils.getBookPath();
					// A one-segment path is handled by name: "-1.txt" only creates the folder
					// named by the segment, "all.txt" is copied to a file called all directly
					// under the book path, and any other name is skipped.
					if (dirList.length==1) {
						if (fileName.equals("-1.txt")) {
							targetPath += "/"+dirList[0];
							if (!(AppUtils.isDirectory(targetPath, false))) AppUtils.makeDir(targetPath);
				    		AppUtils.writeLog("340");
						}
						else if (fileName.equals("all.txt")) {
							targetPath += "/all";
							if (!(AppUtils.isDirectory(targetPath, true))) {
					    		AppUtils.writeLog("350");
								AppUtils.copyAsset(activity, AppState.bookPath+"/"+fileName, targetPath);
								AppUtils.writeLog("360");
								setupCount ++;
					    		activity.dlgDownLoadBook.setProgress(setupCount);
					    		AppUtils.writeLog("370");
							}
				    	}								
					}
					else {
						// Every segment except the last is a folder created in turn, and the last
						// is the file: "unit1/lesson2/w.txt" makes unit1 and unit1/lesson2 and
						// then copies to unit1/lesson2/w.txt.
						for (int i=0; i<dirList.length-1; i++) {
							targetPath += "/"+dirList[i];
							if (!(AppUtils.isDirectory(targetPath, false))) AppUtils.makeDir(targetPath);
						}
						targetPath += "/"+dirList[dirList.length-1];
						if (!(AppUtils.isDirectory(targetPath, true))) {
				    		AppUtils.writeLog("380");
							AppUtils.copyAsset(activity, AppState.bookPath+"/"+fileName, targetPath);
							AppUtils.writeLog("390");
							setupCount ++;
				    		activity.dlgDownLoadBook.setProgress(setupCount);
						}
					}
				}						
			}
			AppUtils.writeLog("400");
			bufferedReader.close();
			inputStreamReader.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			// Dismissing in finally closes the progress dialog even when opening, reading or
			// copying throws.
			activity.dlgDownLoadBook.dismiss();			
		}
		AppUtils.writeLog("410");
		// The what codes 0 to 3 posted on updateHandler across these files match the cases of
		// SplashStateHandler, where 1 reads the license from the book file copied above.
		activity.updateHandler.sendEmptyMessage(1);
	}
}
