/*
 * Fills a list with one row per MRequestedPermission. A row layout is inflated only when no
 * recycled view is given, and its title and description are then set. The list passed to setList
 * is kept by reference and read on each getCount and getView. It starts empty, so an adapter shown
 * before setList has no rows.
 */
package com.teltario.wear.mpermission;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.teltario.watchmanager.R;

import java.util.ArrayList;

/**
 * One row per requested permission group: its title and why it is needed.
 */
public class RequestedPermissionAdapter extends BaseAdapter {

    private Context mContext;

    private ArrayList<MRequestedPermission> mList = new ArrayList<MRequestedPermission>();

    public RequestedPermissionAdapter(Context context) {
        mContext = context;
    }

    /**
     * Only swaps the reference; the list shows the new rows after notifyDataSetChanged.
     */
    public void setList(ArrayList<MRequestedPermission> list) {
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.requested_permission_adapter, parent, false);
        }
        MRequestedPermission permission = mList.get(position);
        ((TextView) convertView.findViewById(R.id.permission_title)).setText(permission.getTitle());
        ((TextView) convertView.findViewById(R.id.permission_des)).setText(permission.getDes());
        return convertView;
    }
}
