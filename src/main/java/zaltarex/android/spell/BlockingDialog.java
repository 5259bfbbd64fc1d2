/*
 * Shows an AlertDialog and blocks the calling thread until a button is pressed, returning whether
 * it was the positive one. showAndWait runs a nested Looper.loop(). onClick stores the result and
 * sends a message to a DialogHandler, whose handleMessage throws. The exception unwinds out of the
 * loop into the catch, and then result is returned.
 */
package zaltarex.android.spell;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class BlockingDialog implements DialogInterface.OnClickListener {
    boolean result;
    Handler handler;
    AlertDialog.Builder builder;
    String positiveLabel;
    String negativeLabel;

    public BlockingDialog(Context context, String title, String message, String positiveLabel, String negativeLabel) {
        builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        this.positiveLabel = positiveLabel;
        this.negativeLabel = negativeLabel;
    }

    private void postResult(boolean r) {
        result = r;
        Message message = handler.obtainMessage();
        handler.sendMessage(message);
    }

    /**
     * Must run on a thread whose Looper is prepared, normally the UI thread; a null negativeLabel
     * leaves the dialog with a single button.
     */
    public final boolean showAndWait() {
        handler = new DialogHandler(this);
        builder.setPositiveButton(positiveLabel, this);
        if (negativeLabel != null)
            builder.setNegativeButton(negativeLabel, this);
        builder.create();
        builder.show();
        try {
            // 进入消息循环阻塞，直到按钮回调经 Handler 抛出异常退出
            Looper.loop();
        } catch (RuntimeException ignored) {
        }
        return result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == AlertDialog.BUTTON_POSITIVE)
            postResult(true);
        else
            postResult(false);
    }
}
