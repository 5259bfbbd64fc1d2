/*
 * Handler whose every message throws a RuntimeException, which BlockingDialog.showAndWait catches
 * to leave its nested message loop.
 */
package zaltarex.android.spell;

import android.os.Handler;
import android.os.Message;

final class DialogHandler extends Handler {

    final BlockingDialog dialog;

    DialogHandler(BlockingDialog d) {
        dialog = d;
    }

    @Override
    public final void handleMessage(Message msg) {
        throw new RuntimeException();
    }
}
