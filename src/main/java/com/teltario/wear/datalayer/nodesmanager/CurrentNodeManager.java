/*
 * Holds the single current MyNode and the Context used to announce and persist changes to it.
 * setCurrentMyNode is the only writer. When no node was held, or the new node's id differs, it
 * stores the node, broadcasts the change and writes the id to shared preferences. With the same id
 * it only swaps in the new object.
 */
package com.teltario.wear.datalayer.nodesmanager;

import android.content.Context;

import com.teltario.wear.datalayer.utils.BroadcastSenderUtils;

/**
 * CurrentNode的管理器,只提供当前node的获取和设置功能
 * CurrentNode是系统内所有组件都共享的一个对象
 *
 */
public class CurrentNodeManager {
    private Context mContext;
    private MyNode mCurrentMyNode; //默认为null

    public CurrentNodeManager(Context context){
        mContext = context;
    }

    public Context getContext(){
        return mContext;
    }

    public MyNode getCurrentMyNode(){
        return mCurrentMyNode;
    }

    public void setContext(Context context){
        mContext = context;
    }

    /**
     * 设置当前的MyNode,同时发送相关的广播
     * 传入的参数不能为空,如果为空,直接返回
     * @param myNode
     */
    public void setCurrentMyNode(MyNode myNode){
        if(myNode == null){
            return;
        }

        if(mCurrentMyNode == null){
            mCurrentMyNode = myNode;

            //发送广播给多个使用者
            BroadcastSenderUtils.sendCurrentNodeChangedBoradcast(mContext);

            //持久化当前的nodeId
            NodesManagerSPUtils.writeLastConnectedNodeId(mContext, mCurrentMyNode.getNode().getId());
        }else{
            // Ids are compared, not objects, so a fresh MyNode for the same device replaces the
            // reference without a broadcast; both MyNodes must have a non-null Node because its id
            // is read.
            if(!mCurrentMyNode.getNode().getId().equals(myNode.getNode().getId())){
                mCurrentMyNode = myNode;

                //发送广播给多个使用者
                BroadcastSenderUtils.sendCurrentNodeChangedBoradcast(mContext);

                //持久化当前的nodeId
                NodesManagerSPUtils.writeLastConnectedNodeId(mContext, mCurrentMyNode.getNode().getId());
            }else{
                mCurrentMyNode = myNode;
            }
        }
    }
}
