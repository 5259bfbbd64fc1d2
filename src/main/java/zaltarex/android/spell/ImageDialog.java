/*
 * BlockingDialog that also shows an ImageView with the given drawable resource as the dialog's
 * custom view, set before showAndWait creates the dialog.
 */
package zaltarex.android.spell;

import android.content.Context;
import android.widget.ImageView;

final class ImageDialog extends BlockingDialog {

    ImageDialog(Context context, String title, String message, String positiveLabel, String negativeLabel, int imageResId) {
        super(context, title, message, positiveLabel, negativeLabel);
        ImageView image = new ImageView(context);
        image.setImageResource(imageResId);
        builder.setView(image);
    }
}
