/*
 * Supplies the four rows of the dim-option list, each with a label string and a tag string that
 * DimOptionActivity returns when the row is tapped.
 */
package com.teltario.wear.phonehelper;

import android.content.Context;
import android.support.wearable.view.WearableListView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltario.watchmanager.R;

public class DimOptionAdapter extends WearableListView.Adapter {
    /**
     * Total only counts the entries before it; row positions equal the ordinals of the other four.
     */
    enum DIM_OPTION {SystemDefault, Seconds_10, Seconds_30, Never, Total}

    protected final Context mContext;
    protected final LayoutInflater mInflater;

    public DimOptionAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // Total.ordinal() is 4, giving rows 0 to 3.
        return DIM_OPTION.Total.ordinal();
    }

    @Override
    public void onBindViewHolder(WearableListView.ViewHolder holder, int position) {
        DimOptionViewHolder h = (DimOptionViewHolder) holder;
        // Each position binds a label and a matching tag; position 3, Never, binds the
        // dim_seconds_180 string and tag. A position outside 0 to 3 would leave a recycled view as
        // it was.
        if (position == DIM_OPTION.SystemDefault.ordinal()) {
            h.textView.setText(mContext.getString(R.string.dim_default));
            h.itemView.setTag("dim_default");
        } else if (position == DIM_OPTION.Seconds_10.ordinal()) {
            h.textView.setText(mContext.getString(R.string.dim_seconds_10));
            h.itemView.setTag("dim_seconds_10");
        } else if (position == DIM_OPTION.Seconds_30.ordinal()) {
            h.textView.setText(mContext.getString(R.string.dim_seconds_30));
            h.itemView.setTag("dim_seconds_30");
        } else if (position == DIM_OPTION.Never.ordinal()) {
            h.textView.setText(mContext.getString(R.string.dim_seconds_180));
            h.itemView.setTag("dim_seconds_180");
        }
    }

    @Override
    public WearableListView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with no parent, so the item is not attached here; the list attaches it.
        return new DimOptionViewHolder(mInflater.inflate(R.layout.dim_choose_item, null));
    }

    static class DimOptionViewHolder extends WearableListView.ViewHolder {
        TextView textView;

        public DimOptionViewHolder(View itemView) {
            super(itemView);
            // The holder keeps the text view so binding does not search the item's views each
            // time.
            textView = (TextView) itemView.findViewById(R.id.text_info);
        }
    }
}
