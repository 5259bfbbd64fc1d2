/*
 * Keeps the image and text lists and the styling values for a ListView, and connects an
 * ImageTextBaseAdapter to it that reads those fields back through its owner reference. init must
 * run before setItemClickListener, because init is what assigns listView.
 */
package zaltarex.android.spell;

import android.content.Context;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

public final class ImageTextAdapter {
    ArrayList images;
    ArrayList texts;
    int layoutId;
    int backgroundColor;
    int textColor;
    int backgroundResource;
    public ListView listView;
    ImageTextBaseAdapter adapter;

    public final void init(Context context, ListView listView, int resource,
                           ArrayList images, ArrayList texts, int backgroundColor) {
        this.images = images;
        this.texts = texts;
        this.backgroundColor = backgroundColor;
        // The value -1 marks textColor and backgroundResource as unset, so getView leaves them
        // alone.
        this.backgroundResource = -1;
        this.textColor = -1;
        layoutId = resource;

        adapter = new ImageTextBaseAdapter(this, context);
        this.listView = listView;
        this.listView.setAdapter(adapter);
    }

    final void
    setItemClickListener
            (AdapterView.OnItemClickListener itemClickListener) {
        listView.setOnItemClickListener(itemClickListener);
    }
}
