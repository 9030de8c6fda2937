/*
 * Supplies the five sensitivity rows for SensitivityOptionActivity. Each row inflates
 * dim_choose_item, and binding sets both its label and a string tag. The tag holds the option
 * number that getStringByOption maps back to the same label.
 */
package com.teltario.wear.sos;

import android.content.Context;
import android.support.wearable.view.WearableListView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltario.watchmanager.R;

public class SensitivityOptionAdapter extends WearableListView.Adapter {
    protected final Context mContext;
    protected final LayoutInflater mInflater;

    /* package */ enum SENSITIVITY_OPTION {
        VeryLow,
        Low,
        Default,
        High,
        VeryHigh,
        Total
    }

    static class SensitivityOptionViewHolder extends WearableListView.ViewHolder {
        TextView textView;

        public SensitivityOptionViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.text_info);
        }
    }

    public SensitivityOptionAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public WearableListView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SensitivityOptionViewHolder(mInflater.inflate(R.layout.dim_choose_item, null));
    }

    @Override
    public void onBindViewHolder(WearableListView.ViewHolder holder, int position) {
        SensitivityOptionViewHolder viewHolder = (SensitivityOptionViewHolder) holder;

        // Rows run from most to least sensitive: position 0 shows the highly sensitive label with
        // tag "4", and position 4 shows the low label with tag "0". The tags follow
        // getStringByOption's numbering, so storing a tag as the option shows the same label in
        // the settings list.
        if (position == SENSITIVITY_OPTION.VeryHigh.ordinal()) {
            viewHolder.textView.setText(mContext.getString(R.string.activity_target_low_sensitive));
            viewHolder.itemView.setTag("0");
        } else if (position == SENSITIVITY_OPTION.High.ordinal()) {
            viewHolder.textView.setText(mContext.getString(R.string.activity_target_somewhat_sensitive));
            viewHolder.itemView.setTag("1");
        } else if (position == SENSITIVITY_OPTION.Default.ordinal()) {
            viewHolder.textView.setText(mContext.getString(R.string.activity_target_medium_sensitive));
            viewHolder.itemView.setTag("2");
        } else if (position == SENSITIVITY_OPTION.Low.ordinal()) {
            viewHolder.textView.setText(mContext.getString(R.string.activity_target_more_sensitive));
            viewHolder.itemView.setTag("3");
        } else if (position == SENSITIVITY_OPTION.VeryLow.ordinal()) {
            viewHolder.textView.setText(mContext.getString(R.string.activity_target_highly_sensitive));
            viewHolder.itemView.setTag("4");
        }
    }

    @Override
    public int getItemCount() {
        // Total is declared last, so its ordinal equals the number of real options; adding an
        // option before it lengthens the list, and that option also needs its own branch in
        // onBindViewHolder.
        return SENSITIVITY_OPTION.Total.ordinal();
    }
}
