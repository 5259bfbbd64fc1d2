/*
 * Turns download status messages into view updates on the download screen for three independent
 * sound sets. Each message's what picks the set and arg1 picks the state, and only progress
 * messages carry a data bundle with percentage, filename and speed. For each set the handler keeps
 * a downloading flag on the activity in step with that set's button. Finish, failure and stop
 * clear the flag and reset the button to its download label, while start enables the button and
 * relabels it as a stop control. Progress only rewrites the file and percentage texts.
 */
package zaltarex.android.spell;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

final class DownloadHandler extends Handler {
    final ActivityDownloadSnd downloadActivity;

    DownloadHandler(ActivityDownloadSnd activity) {
        downloadActivity = activity;
    }

    // what selects the sound set (100 word, 200 meaning, 300 sentence);
    // arg1 is the state: 1000 done, 2000 progress, 3000 failed, 4000 stopped, 5000 started
    @Override
    public final void handleMessage(Message message) {
        // These defaults are read only in the progress branches, so no other state needs a bundle.
        int percentage = 0;
        int speed = 0;
        String filename = "";

        // A progress bundle that lacks a key yields 0 for the ints and a null filename, which
        // string concatenation then prints as "null".
        if (message.arg1 == 2000) {
            Bundle data = message.getData();
            percentage = data.getInt("percentage");
            filename = data.getString("filename");
            speed = data.getInt("speed");
        }

        // The three cases are parallel, and each touches only its own set's views and flag, so
        // downloads of different sets never overwrite each other's display.
        switch (message.what) {
            case 100: {
                // On completion the progress text is replaced by a finished label rather than left
                // at the last percentage, and the file text is cleared.
                if (message.arg1 == 1000) {
                    downloadActivity.wordProgressText.setText("下载完成！");
                    downloadActivity.wordDownloadButton.setText("下载");
                    downloadActivity.wordDownloading = false;
                    downloadActivity.wordFileText.setText("");
                } else {
                    if (message.arg1 == 2000) {
                        // Example: filename a.mp3, speed 120 and percentage 45 give a file text
                        // naming a.mp3 at 120KB/s and a progress text ending in 45%.
                        downloadActivity.wordFileText.setText("下载文件：" + filename + " | 速度 " + speed + "KB/s");
                        downloadActivity.wordProgressText.setText("已下载: " + percentage + "%");
                        // Progress returns at once and leaves the flag and button as they are.
                        return;
                    } else if (message.arg1 == 3000) {
                        // Failure is reported twice, as a toast and in the file text, while the
                        // progress text keeps the last percentage it showed.
                        AppUtils.showToast(downloadActivity, "文件下载失败，可能是网络断开或空间不足导致");
                        downloadActivity.wordFileText.setText("下载中止，可能是网络断开或空间不足导致");
                        downloadActivity.wordDownloading = false;
                        downloadActivity.wordDownloadButton.setText("下载");
                    } else if (message.arg1 == 4000) {
                        downloadActivity.wordFileText.setText("");
                        downloadActivity.wordDownloading = false;
                        downloadActivity.wordDownloadButton.setText("下载");
                    } else if (message.arg1 == 5000) {
                        // Start enables the button but leaves the downloading flag untouched.
                        downloadActivity.wordDownloadButton.setEnabled(true);
                        downloadActivity.wordDownloadButton.setText("停止");
                    }
                }
                return;
            }
            // Same state handling as the word set, applied to the meaning set's views and flag.
            case 200: {
                if (message.arg1 == 1000) {
                    downloadActivity.meanProgressText.setText("下载完成！");
                    downloadActivity.meanDownloadButton.setText("下载");
                    downloadActivity.meanDownloading = false;
                    downloadActivity.meanFileText.setText("");
                } else {
                    if (message.arg1 == 2000) {
                        downloadActivity.meanFileText.setText("下载文件：" + filename + " | 速度 " + speed + "KB/s");
                        downloadActivity.meanProgressText.setText("已下载: " + percentage + "%");
                        return;
                    } else if (message.arg1 == 3000) {
                        AppUtils.showToast(downloadActivity, "文件下载失败，可能是网络断开或空间不足导致");
                        downloadActivity.meanFileText.setText("下载中止，可能是网络断开或空间不足导致");
                        downloadActivity.meanDownloading = false;
                        downloadActivity.meanDownloadButton.setText("下载");
                    } else if (message.arg1 == 4000) {
                        downloadActivity.meanFileText.setText("");
                        downloadActivity.meanDownloading = false;
                        downloadActivity.meanDownloadButton.setText("下载");
                    } else if (message.arg1 == 5000) {
                        downloadActivity.meanDownloadButton.setEnabled(true);
                        downloadActivity.meanDownloadButton.setText("停止");
                    }
                }
                return;
            }
            // Same state handling again, for the sentence set.
            case 300: {
                if (message.arg1 == 1000) {
                    downloadActivity.sentenceProgressText.setText("下载完成！");
                    downloadActivity.sentenceDownloadButton.setText("下载");
                    downloadActivity.sentenceDownloading = false;
                    downloadActivity.sentenceFileText.setText("");
                } else {
                    if (message.arg1 == 2000) {
                        downloadActivity.sentenceFileText.setText("下载文件：" + filename + " | 速度 " + speed + "KB/s");
                        downloadActivity.sentenceProgressText.setText("已下载: " + percentage + "%");
                        return;
                    } else if (message.arg1 == 3000) {
                        AppUtils.showToast(downloadActivity, "文件下载失败，可能是网络断开或空间不足导致");
                        downloadActivity.sentenceFileText.setText("下载中止，可能是网络断开或空间不足导致");
                        downloadActivity.sentenceDownloading = false;
                        downloadActivity.sentenceDownloadButton.setText("下载");
                    } else if (message.arg1 == 4000) {
                        downloadActivity.sentenceFileText.setText("");
                        downloadActivity.sentenceDownloading = false;
                        downloadActivity.sentenceDownloadButton.setText("下载");
                    } else if (message.arg1 == 5000) {
                        downloadActivity.sentenceDownloadButton.setEnabled(true);
                        downloadActivity.sentenceDownloadButton.setText("停止");
                    }
                }
                return;
            }
            // Messages with any other what value are ignored.
            default:
                return;
        }
    }
}
