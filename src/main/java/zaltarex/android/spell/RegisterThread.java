/*
 * Queries a web service off the UI thread and picks the query by the session's flag, sending
 * registered=1 only when the flag equals the constant below. It stores the reply as a remote
 * directory and file name on the download activity, then signals infoHandler. What 100 means no
 * reply or an unusable one, 200 means a noregister answer, and 300 means both parts were stored.
 * The fields are written before the message is sent.
 */
package zaltarex.android.spell;

import android.os.Message;

final class RegisterThread extends Thread {
    final ActivityDownloadSnd activity;

    RegisterThread(ActivityDownloadSnd activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        int flag = AppState.studySession.flag;
        String response;
        if (flag != 3468578) {
            response = AppUtils.fetchUrl("http://www.service.example/mobilesoft_alicloud.aspx?registered=0", 5000);
        } else {
            response = AppUtils.fetchUrl("http://www.service.example/mobilesoft_alicloud.aspx?registered=1", 5000);
        }
        if (response == null) {
            activity.remoteDir = null;
            activity.remoteFileName = null;
            Message message = new Message();
            message.what = 100;
            activity.infoHandler.sendMessage(message);
            return;
        }
        Message message = new Message();
        String result = AppUtils.firstLine(response);
        // the reply is either "noregister" or "<dir>-<fileName>"
        if (result.equals("noregister")) {
            message.what = 200;
            activity.remoteDir = null;
            activity.remoteFileName = null;
        } else {
            // Example: "abc-song" gives directory abc and file song. With a further hyphen, only
            // the first two pieces are used.
            String[] parts = result.split("-");
            if (parts.length < 2 || parts[0].isEmpty() || parts[1].isEmpty()) {
                activity.remoteDir = null;
                activity.remoteFileName = null;
                message.what = 100;
            } else {
                activity.remoteDir = parts[0];
                activity.remoteFileName = parts[1];
                message.what = 300;
            }
        }
        activity.infoHandler.sendMessage(message);
    }
}
