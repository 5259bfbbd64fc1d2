/*
 * Feeds the owner's lists to a ListView: texts sets the row count and the label of each row, and
 * images, when it is not null, must hold Integer drawable ids at the same positions. Each row is
 * inflated from owner.layoutId once and then reused through an ImageTextViewHolder stored in the
 * row's tag. Styling fields equal to -1 are skipped.
 */
package zaltarex.android.spell;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public final class ImageTextBaseAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    final ImageTextAdapter owner;

    public ImageTextBaseAdapter(ImageTextAdapter owner, Context context) {
        this.owner = owner;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public final int getCount() {
        // A null texts list gives an empty list, so getItem and getView are never called while
        // they would still index texts directly.
        return (owner.texts == null) ? 0 : owner.texts.size();
    }

    @Override
    public final Object getItem(int position) {
        return owner.texts.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ImageTextViewHolder holder = null;
        // Inflation and the findViewById lookups run only for a new row. A recycled row gets its
        // views back from the tag set below.
        if (convertView == null) {
            holder = new ImageTextViewHolder(owner);
            convertView = layoutInflater.inflate(owner.layoutId, null);
            holder.imageView = ((ImageView) convertView.findViewById(R.id.lvimg));
            holder.textView = ((TextView) convertView.findViewById(R.id.lvtxt));
            convertView.setTag(holder);
        } else {
            holder = (ImageTextViewHolder) convertView.getTag();
        }
        holder.imageView.setTag(String.valueOf(position));
        holder.textView.setTag(String.valueOf(position));

        // When images is null, the image is not touched, so a recycled row keeps whatever its view
        // last showed.
        if (owner.images != null) {
            holder.imageView.setImageResource((Integer) owner.images.get(position));
        }
        if (owner.textColor != -1) {
            holder.textView.setTextColor(owner.textColor);
        }
        if (owner.backgroundColor != -1) {
            convertView.setBackgroundColor(owner.backgroundColor);
        }
        // This runs after backgroundColor, so when both are set the background resource replaces
        // the plain colour.
        if (owner.backgroundResource != -1) {
            convertView.setBackgroundResource(owner.backgroundResource);
        }
        holder.textView.setText((CharSequence) owner.texts.get(position));
        return convertView;
    }
}
