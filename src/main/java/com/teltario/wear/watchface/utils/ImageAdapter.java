/*
 * Shows a list of bitmaps, one per row, by placing each bitmap in the image view of the row
 * layout. A recycled row view is reused only when it is a RelativeLayout.
 */
package com.teltario.wear.watchface.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.teltario.watchmanager.R;

import java.util.List;

public class ImageAdapter extends ArrayAdapter<Bitmap> {

    private final Resources mRes;
    private final Context mContext;

    public ImageAdapter(Context context, Resources res, List<Bitmap> objects) {
        super(context, R.layout.watchface_setting_adapter_view, objects);
        mRes = res;
        mContext = context;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup viewGroup) {
        Bitmap item = getItem(pos);
        View view;

        if (convertView == null) {
            // Passing the parent with attachToRoot false lets the parent's layout params apply,
            // while leaving the attaching to the list itself.
            view = (RelativeLayout)LayoutInflater.from(mContext)
                    .inflate(mRes.getLayout(R.layout.watchface_setting_adapter_view),
                            viewGroup, false);
        } else  if (convertView instanceof RelativeLayout){
            view = (RelativeLayout)convertView;
        } else {
            // A recycled view of any other type is returned unchanged, so that row keeps what it
            // showed before and no bitmap is set on it.
            return convertView;
        }

        ImageView icon = (ImageView) view.findViewById(R.id.colortheme_img);

        icon.setImageBitmap(item);
        return view;
    }
}
