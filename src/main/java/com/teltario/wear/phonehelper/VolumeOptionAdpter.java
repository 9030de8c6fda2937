/*
 * Supplies a wearable list with one row per volume option, each row showing an icon, a label and a
 * string tag on the row view. The enum's ordinals map list positions to options, and its last
 * constant only counts the rows, so the list shows three items. onCreateViewHolder inflates a row
 * and caches its icon and text views in a holder, and onBindViewHolder fills that holder by
 * position.
 */
package com.teltario.wear.phonehelper;

import android.content.Context;
import android.support.wearable.view.WearableListView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltario.watchmanager.R;

public class VolumeOptionAdpter extends WearableListView.Adapter {
    enum  VOLUME_OPTION{
        Normal,
        Vibration,
        Mute,
        /**
         * Total is a count marker, not an option: its ordinal, 3, is the row count, so any new
         * option must go before it or it will not be shown.
         */
        Total,
    }

    protected final Context mContext;
    protected final LayoutInflater mInflater;

    public VolumeOptionAdpter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context) ;
    }

    @Override
    public int getItemCount() {
        return VOLUME_OPTION.Total.ordinal();
    }

    @Override
    public void onBindViewHolder(WearableListView.ViewHolder holder, int position) {
        VolumeOptionViewHolder itemHolder = (VolumeOptionViewHolder) holder;
        // Positions match the ordinals 0, 1 and 2; any other position matches no branch and leaves
        // the reused row as it was, but getItemCount never allows one.
        if(position == VOLUME_OPTION.Normal.ordinal()){
            itemHolder.imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.asus_btn_mute_on));
            itemHolder.textView.setText(mContext.getString(R.string.ph_sound));
            // Each branch sets a different tag, so code that reads the row view's tag can tell the
            // three options apart without knowing the position.
            itemHolder.itemView.setTag("v_normal");
        }else if(position == VOLUME_OPTION.Vibration.ordinal()){
            itemHolder.imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.asus_btn_vibration));
            itemHolder.textView.setText(mContext.getString(R.string.ph_vibration));
            itemHolder.itemView.setTag("v_vibration");
        }else if(position == VOLUME_OPTION.Mute.ordinal()){
            itemHolder.imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.asus_btn_mute_off));
            itemHolder.textView.setText(mContext.getString(R.string.ph_mute));
            itemHolder.itemView.setTag("v_mute");
        }
    }

    @Override
    public WearableListView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated without a parent, so the root layout parameters in the XML are not
        // applied against a container.
        View frame =mInflater.inflate(R.layout.ph_chose_item, null);
        return new VolumeOptionViewHolder(frame);
    }

    static class VolumeOptionViewHolder extends WearableListView.ViewHolder {
        ImageView imageView;
        TextView textView;

        public VolumeOptionViewHolder(View itemView) {
            super(itemView);
            // find the icon and text views within the custom item's layout
            imageView = (ImageView) itemView.findViewById(R.id.icon);
            textView = (TextView) itemView.findViewById(R.id.text_info);
        }
    }
}
