/*
 * Caches one row's image and text views, so getView skips findViewById when it recycles that row.
 */
package zaltarex.android.spell;

import android.widget.ImageView;
import android.widget.TextView;

public final class ImageTextViewHolder {
    public ImageView imageView;
    public TextView textView;
    final ImageTextAdapter owner;

    public ImageTextViewHolder(ImageTextAdapter adapter) {
        owner = adapter;
    }
}
