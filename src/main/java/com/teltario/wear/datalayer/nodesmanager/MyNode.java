/*
 * Wraps a Wear Node with connection bookkeeping: a connected flag and the times of first connect,
 * last connect and last disconnect, each DEFAULT_TIME (-1) until set. NodesManager and
 * MyNodesJsonHelper fill these fields through the setters. clone makes a shallow copy that shares
 * the Node but has its own times and flag, so a snapshot keeps its values when the original's
 * setters are called later.
 */
package com.teltario.wear.datalayer.nodesmanager;

import com.google.android.gms.wearable.Node;

/**
 * My node. class
 *
 */
public class MyNode implements Cloneable{
    /**
     * Marks a time never recorded; syncing in NodesManager fills in the first-connect time only
     * while it still holds this value.
     */
    public static final long DEFAULT_TIME = -1;
    public static final boolean DEFAULT_IS_CONNECTED = false;

    private Node mNode;//系统提供的Node
    private long mLastConnectedTime = DEFAULT_TIME;//最后连接时间
    private long mLastDisConnectedTime = DEFAULT_TIME;//最后失去连接时间
    private boolean mIsConnected = DEFAULT_IS_CONNECTED;//当前的连接状态
    private long mFirstConnectedTime = DEFAULT_TIME;//第一次连接的时间

    public MyNode(){

    }

    public static MyNode fromJson(){
        MyNode myNode = null;
        return myNode;
    }

    public static String toJson(MyNode myNode){
        String json = "";
        return json;
    }

    /**
     * Builds the copy through the setters instead of super.clone, so no CloneNotSupportedException
     * can arise; callers cast the returned Object back to MyNode.
     */
    @Override
    protected Object clone() {
        MyNode myNode = new MyNode();

        myNode.setNode(this.getNode());//Node不clone,共用同一个引用
        myNode.setLastConnectedTime(this.getLastConnectedTime());
        myNode.setLastDisConnectedTime(this.getLastDisConnectedTime());
        myNode.setIsConnected(this.isConnected());
        myNode.setFirstConnectedTime(this.getFirstConnectedTime());
        return myNode;
    }

    public long getFirstConnectedTime() {
        return mFirstConnectedTime;
    }

    public long getLastConnectedTime() {
        return mLastConnectedTime;
    }

    public long getLastDisConnectedTime() {
        return mLastDisConnectedTime;
    }

    public Node getNode() {
        return mNode;
    }

    public boolean isConnected() {
        return mIsConnected;
    }

    public void setFirstConnectedTime(long firstConnectedTime) {
        this.mFirstConnectedTime = firstConnectedTime;
    }

    public void setIsConnected(boolean isConnected) {
        this.mIsConnected = isConnected;
    }

    public void setLastConnectedTime(long lastConnectedTime) {
        this.mLastConnectedTime = lastConnectedTime;
    }

    public void setLastDisConnectedTime(long lastDisConnectedTime) {
        this.mLastDisConnectedTime = lastDisConnectedTime;
    }

    public void setNode(Node node) {
        this.mNode = node;
    }

    /**
     * Includes every field; the Node part comes from the Node's own toString.
     */
    @Override
    public String toString() {
        return "MyNode{" +
                "mNode=" + mNode +
                ", mLastConnectedTime=" + mLastConnectedTime +
                ", mLastDisConnectedTime=" + mLastDisConnectedTime +
                ", mIsConnected=" + mIsConnected +
                ", mFirstConnectedTime=" + mFirstConnectedTime +
                '}';
    }
}
