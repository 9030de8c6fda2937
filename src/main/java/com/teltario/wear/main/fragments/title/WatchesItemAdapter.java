/*
 * Backs the watch picker list. Each row shows the name NodesManager gives a node, its connection
 * state, and a marker when it is the node NodesManager holds as current. NodesManager is read on
 * every getView, so a change of current watch shows once the list is redrawn. Rows are reused
 * through convertView, and every field is set on each call so a reused row keeps nothing from its
 * last node.
 */
package com.teltario.wear.main.fragments.title;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.teltario.watchmanager.R;
import com.teltario.wear.datalayer.nodesmanager.MyNode;
import com.teltario.wear.datalayer.nodesmanager.NodesManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the watch picker in the title bar: each known watch with its name and whether it is
 * connected; the current watch is marked.
 */
public class WatchesItemAdapter extends BaseAdapter {

    private Context mContext;

    /**
     * setList stores the list it is given, so the caller's list is shown as is.
     */
    private List<MyNode> mList = new ArrayList<MyNode>();

    public WatchesItemAdapter(Context context) {
        mContext = context;
    }

    public List<MyNode> getList() {
        return mList;
    }

    /**
     * Only replaces the reference; the list redraws after notifyDataSetChanged is called on the
     * adapter.
     */
    public void setList(List<MyNode> list) {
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.watches_item_adapter, parent, false);
        }
        MyNode node = mList.get(position);
        TextView nameView = (TextView) convertView.findViewById(R.id.watch_item_name);
        TextView stateView = (TextView) convertView.findViewById(R.id.watch_item_state);
        nameView.setText(NodesManager.getWearDeviceName(mContext, node));
        stateView.setText(node.isConnected() ? R.string.main_connected : R.string.main_disconnected);

        MyNode current = NodesManager.getInstance(mContext).getCurrentMyNode();
        // Nodes are matched by node id, not by object identity. With no current node, no row is
        // marked.
        boolean isCurrent = current != null
                && current.getNode().getId().equals(node.getNode().getId());
        // INVISIBLE hides the marker but keeps its space in the row.
        convertView.findViewById(R.id.watch_item_current).setVisibility(
                isCurrent ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
