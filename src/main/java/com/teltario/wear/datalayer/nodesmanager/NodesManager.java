/*
 * Tracks which Wear nodes are known and connected, and chooses the current one among them. The
 * system's connected list enters through updateWearNodes. Its pass prunes history entries that no
 * longer match a bonded Bluetooth device, flags entries as connected or disconnected, merges in
 * new nodes and keeps one entry per device name. It then sorts and persists the history, sends
 * broadcasts and settles the current node through CurrentNodeManager. The history is loaded once,
 * in the private constructor reached through getInstance.
 */
package com.teltario.wear.datalayer.nodesmanager;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.util.Log;

import com.teltario.wear.datalayer.datamanager.DataManager;
import com.teltario.wear.datalayer.utils.BroadcastSenderUtils;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Process-wide holder of three things: the nodes reported connected by the last system update, the
 * persisted history of all known nodes, and the current node. Updates run on a background thread
 * under mLockObject. getAllNodes and getConnectedNodes return copies taken under that lock; the
 * other getters read without locking.
 */
public class NodesManager {
    private static final String TAG = "NodesManager";

    private static NodesManager sNodesManager;
    private Context mContext;
    private CurrentNodeManager mCurrentNodeManager;
    /**
     * Replaced wholesale on every update by the system's list, with each entry flagged connected
     * and stamped with that update's time.
     */
    private List<MyNode> mConnectedNodeList = new ArrayList<MyNode>();//当前已连接的node
    /**
     * Flagging matches history entries to connected ones by exact id, but merging uses
     * checkNodeNew, which also matches by name, so a device whose node id changes keeps a single
     * entry.
     */
    private List<MyNode> mAllNodeList = new ArrayList<MyNode>();//"历史记录"//内存中存了,也会持久化到sharedpreferences中去
    /**
     * Serializes updateWearNodesInternal and setCurrentMyNode, and guards the copies made by
     * getAllNodes and getConnectedNodes. Other read methods do not take it.
     */
    private Object mLockObject = new Object();
    private NodesManager(Context context) {
        // Only the application context is kept, since this instance lives as long as the process;
        // the history is read here once and afterwards only written.
        mContext = context.getApplicationContext();
        mCurrentNodeManager = new CurrentNodeManager(mContext);
        mAllNodeList = MyNodesJsonHelper.fromJson(NodesManagerSPUtils.readAllNodesJson(mContext));
    }


    //判断myNode1和myNode2是否是同一个deivce... myNode1是connectednodelist中取的,myNode2是allnodelist中取的
    private boolean checkNodeNew(MyNode myNode1, MyNode myNode2){
        // True means the two entries count as the same device: equal ids, or else a non-empty
        // display name of either that equals the other's display name or resolved device name, or
        // two non-empty, equal resolved names. Example: ids n1 and n2 with display names "Watch"
        // and "", and DataManager naming n2 "Watch": the first branch matches, so the result is
        // true.
        boolean sameDevice = true;
        if(!myNode1.getNode().getId().equals(myNode2.getNode().getId())){
            String deviceName1 = getWearDeviceName(mContext, myNode1);
            String deviceName2 = getWearDeviceName(mContext, myNode2);
            //只要下面任何一个条件匹配就认为是同一个设备了.
            if(myNode1.getNode().getDisplayName().isEmpty() == false && (myNode1.getNode().getDisplayName().equals(myNode2.getNode().getDisplayName()) || myNode1.getNode().getDisplayName().equals(deviceName2))){
                sameDevice = true;
            }else if(myNode2.getNode().getDisplayName().isEmpty() == false && (myNode2.getNode().getDisplayName().equals(myNode1.getNode().getDisplayName()) || myNode2.getNode().getDisplayName().equals(deviceName1))){
                sameDevice = true;
            }else if(deviceName1.isEmpty() == false && deviceName2.isEmpty() == false && deviceName1.equals(deviceName2)){
                sameDevice = true;
            }else {
                sameDevice = false;
            }
        }else{
            sameDevice = true;
        }
        return sameDevice;
    }
    public static NodesManager getInstance(Context context){
        // Double-checked: the outer test skips locking once the instance exists, and the inner
        // test stops two first callers from both constructing it.
        if(sNodesManager == null){
            synchronized (NodesManager.class){
                if(sNodesManager == null){
                    sNodesManager = new NodesManager(context.getApplicationContext());
                }
            }
        }
        return sNodesManager;
    }

    //获取wear的名字,先从DataManager中的nodeInfo获取,获取不到就用node的displayName
    public static String getWearDeviceName(Context context, MyNode myNode){
        // A null node gives an empty string; otherwise a non-empty deviceName from DataManager's
        // info for this node id wins over the Node's display name. Callers treat an empty result
        // as a name not yet known.
        if(myNode == null) return "";
        String deviceName ;
        DataManager.NodeInfo nodeInfo = DataManager.getInstance(context.getApplicationContext()).getNodeInfo(myNode.getNode().getId());
        if (nodeInfo == null){
            deviceName = myNode.getNode().getDisplayName();
        }else{
            if(nodeInfo.deviceName.isEmpty()){
                deviceName = myNode.getNode().getDisplayName();
            }else{
                Log.d(TAG,"nodeInfo.deviceName="+nodeInfo.deviceName);
                deviceName = nodeInfo.deviceName;
            }
        }
        return deviceName;
    }

    //打印当前的MyNode信息
    private void printCurrentNode(){
        MyNode currentNode = getCurrentMyNode();
        if (currentNode != null){
            Log.d(TAG, "currentNode=" +currentNode.toString());
        }else{
            Log.d(TAG, "currentNode=null");
        }
    }

    //将现有的myNode的状态同步到myNodeOld
    private void syncTwoMyNodes(MyNode myNode, MyNode myNodeOld){
        // Copies fresh state onto the stored entry instead of replacing it, so the entry keeps its
        // first-connect time, which is set to now only if it was never recorded. The Node is
        // swapped too, so the stored entry takes on the new id.
        if(myNode==null || myNodeOld==null){
            return;
        }
        myNodeOld.setNode(myNode.getNode());
        myNodeOld.setIsConnected(myNode.isConnected());
        myNodeOld.setLastConnectedTime(myNode.getLastConnectedTime());
        myNodeOld.setLastDisConnectedTime(myNode.getLastDisConnectedTime());
        if(myNodeOld.getFirstConnectedTime() == MyNode.DEFAULT_TIME){
            //还没有记录第一次连接时间时,在这里赋值
            myNodeOld.setFirstConnectedTime(System.currentTimeMillis());
        }
    }

    /**
     * 返回列表中的某一个node
     * 可能不存在
     * @param nodeId
     * @return 找到就返回,找不到就返回null
     */
    public MyNode findNodeById(String nodeId){
        // Searches the history only, not the connected list; a null id matches nothing and returns
        // null.
        MyNode resultNode = null;

        //只在allnodelist中找
        for(MyNode myNode:mAllNodeList){
            if(myNode.getNode().getId().equals(nodeId)){
                resultNode = myNode;
                break;
            }
        }
        return resultNode;
    }

    /**
     * 返回所有已知的ndoe(包括曾经连接上的和现有连接上的)
     * 返回的List应该什么都不能对里面的node修改(因为对象的状态和存储最原始的是一致的,如果再修改这里的状态,是不同步的)
     *
     * @return never null!!! 最坏的情况是一个空的list.
     */
    public List<MyNode> getAllNodes(){
        // A snapshot, since the live list is changed in place by updates on another thread.
        synchronized (mLockObject){
            return new ArrayList<MyNode>(mAllNodeList);
        }
    }

    /**
     * 像getAllNodes()一样,只读的列表
     * @return never null!!! 最坏的情况是一个空的list.
     */
    public List<MyNode> getConnectedNodes(){
        synchronized (mLockObject){
            return new ArrayList<MyNode>(mConnectedNodeList);
        }
    }


    /**
     * 返回当前的node!!!
     * 外面对里面的内容,有可能被修改了,需要重新观察和读取
     * 所以返回值最好不要表示成一种永久的状态,而要表示成一种暂时的状态
     * @return 可能是null!!! 例如wear一直没连接上
     */
    public MyNode getCurrentMyNode(){
        return mCurrentNodeManager.getCurrentMyNode();
    }


    /**
     * 如果当前没有node,就返回保存在SharedPreferences中的最后一次nodeid.
     * @return never null!!! 最坏的情况是最后返回一个 ""(空字符串)
     */
    public String getCurrentNodeId() {
        // CurrentNodeManager writes the persisted id on every change of current node, so in a new
        // process this still reports the last device used until the first update.
        String nodeId;
        MyNode myNode = getCurrentMyNode();
        if(null == myNode){
            nodeId = NodesManagerSPUtils.readLastConnectedNodeId(mContext);
        }else{
            nodeId = myNode.getNode().getId();
        }
        return nodeId;
    }

    public CurrentNodeManager getCurrentNodeManager(){
        return mCurrentNodeManager;
    }

    /**
     * @return never null!!! 最坏的情况是最后返回一个 ""(空字符串)
     */
    public String getLocalNodeId(){
        String localNodeId = NodesManagerSPUtils.readLocalNodeId(mContext);

        if(localNodeId == null){
            localNodeId = "";
        }

        return localNodeId;
    }

    /**
     * 初始化一次LocalId
     * 如果本地已经存有nodeId,就不再获取
     * @param googleApiClient
     */
    public void initLocalNodeId(GoogleApiClient googleApiClient){
        if(googleApiClient == null){
            return;
        }
        // Once a non-empty id is stored, later calls return before making any request.
        String nodeId = NodesManagerSPUtils.readLocalNodeId(mContext);
        if(!nodeId.isEmpty()){//本地已经存有nodeid
            return;
        }

        ResultCallback<NodeApi.GetLocalNodeResult> monitor = new ResultCallback<NodeApi.GetLocalNodeResult>() {
            @Override
            public void onResult(NodeApi.GetLocalNodeResult getLocalNodeResult) {
                // Runs when the asynchronous getLocalNode request completes; only a non-null node
                // is written, so after a failed lookup the stored id stays empty and the next call
                // asks again.
                Node node = getLocalNodeResult.getNode();
                if(node!=null){
                    NodesManagerSPUtils.writeLocalNodeId(mContext, node.getId());
                    Log.d(TAG, "GetLocalNodeResult, node ="+node.getId());
                }else{
                    Log.d(TAG, "GetLocalNodeResult, node ="+node);
                }
            }
        };


        //异步获取本地node
        PendingResult<NodeApi.GetLocalNodeResult> pendingResult = Wearable.NodeApi.getLocalNode(googleApiClient);
        pendingResult.setResultCallback(monitor);
    }

    /**
     * 任意一个手机和穿戴端是否连上
     * @return
     */
    public boolean isAnyNodeConnected(){
        boolean result = false;
        // updateWearNodesInternal calls this before and after rebuilding the connected list, and
        // broadcasts only when the two answers differ.
        if(mConnectedNodeList.size() >= 1){
            result = true;
        }
        return result;
    }

    /**
     * 当前的nodeid手机和穿戴端是否连上
     * @return
     */
    public boolean isCurrentNodeConnected(){
        boolean result = false;
        // Reads the flag on the current entry; updates set that flag on history entries, which is
        // where this class picks the current node from.
        MyNode currentMyNode = getCurrentMyNode();
        if(currentMyNode == null){
            result = false;
        }else{
            result = currentMyNode.isConnected();
        }
        return result;
    }


    /**
     * 设置当前的node
     * 这里的nodeId,如果不存在列表中,会被认为无效的
     * 如需强行选择,可以改用CurrentNodeManager.setCurrentMyNode(MyNode myNode)
     * 这里的nodeId如果传空,会什么都不改,所以最好传一个有效值.
     * @param nodeId
     */
    public void setCurrentMyNode(String nodeId){
        // The lock keeps the history lookup from running while an update is rewriting the history
        // list.
        synchronized (mLockObject){
            if(nodeId!=null && nodeId!=""){
                //防null或者""
                MyNode myNode = findNodeById(nodeId);
                if(myNode != null){
                    //防找不到,就不改了
                    mCurrentNodeManager.setCurrentMyNode(myNode);
                }
            }
        }
    }

    /**
     * 更新穿戴设备
     * 在新线程中执行
     *
     * @param nodes
     */
    public void updateWearNodes(final List<Node> nodes){

        //开一个线程执行更新
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each call starts its own thread; the lock makes the passes run one at a time,
                // with no guarantee that they run in call order.
                synchronized (mLockObject){
                    updateWearNodesInternal(nodes);
                }
            }
        }).start();
    }

    /**
     * 根据系统返回的已连接node列表,更新已连接列表和所有node列表,持久化并发送广播.
     * 当前的node找不到时,选择最后连接的node或者列表中的第一个作为新的currentNode.
     */
    protected void updateWearNodesInternal(List<Node> systemNodes){
        Log.d(TAG, "newNodeList="+systemNodes.toString()+", mConnectedNodeList="+mConnectedNodeList.toString());
        printCurrentNode();

        //备份先前的currentMyNode,用于最后比较
        MyNode myNodeOld = null;
        if(mCurrentNodeManager.getCurrentMyNode()!=null){
            // Cloned because the held current node is a history entry that the steps below change
            // in place; the copy keeps the pre-update connected flag for the comparison at the
            // end.
            myNodeOld = (MyNode) mCurrentNodeManager.getCurrentMyNode().clone();//拷贝一份,防止后续修改影响.
        }


        //在更新列表之前,先删除一些历史连接过,但是手机已经没有配对的设备
        Log.d(TAG, "befor remove unpaired devices, mAllNodeList="+mAllNodeList.toString());
        {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            Set<BluetoothDevice> pairedDevices = null;
            // Pruning happens only while Bluetooth is present and enabled; otherwise the history
            // is left as it is.
            if (null != bluetoothAdapter && bluetoothAdapter.isEnabled()) {
                pairedDevices = bluetoothAdapter.getBondedDevices();

                Log.d(TAG, "pairedDevices.size="+pairedDevices.size());
                Log.d(TAG, "pairedDevices="+pairedDevices.toString());
                if(pairedDevices.size() <=0){
                    // No bonded device at all clears the whole history, including entries whose
                    // names are not yet known.
                    mAllNodeList.clear();//清空列表
                }else{
                    for (int i=mAllNodeList.size()-1; i>=0; i--) {
                        //清除一些已经不配对,但是还遗留在allnodelist中的记录
                        final MyNode myNode = mAllNodeList.get(i);
                        String deviceName = getWearDeviceName(mContext, myNode);
                        // An entry whose resolved name equals its own node id is also kept,
                        // without any name check.
                        if (!deviceName.isEmpty() && !myNode.getNode().getId().equals(deviceName)) {  // deviceName.isEmpty() true表示还没获取到名字, 那么就保持原样, 等下一次再判断
                            boolean isPaired = false;
                            for (BluetoothDevice bluetoothDevice : pairedDevices) {//匹配逻辑, 只要allNode里的deviceName跟配对列表里的匹配了, isPaired就可以为true
                                String name = bluetoothDevice.getName();
                                if (name == null) {
                                    name = "";
                                }
                                Log.d(TAG, "bluetoothDevice.getName = " + name);

                                // Exact, case-sensitive name match; a device with a null name is
                                // compared as empty and so never matches the non-empty name here.
                                if (name.equals(deviceName)) {
                                    isPaired = true;
                                    break;
                                }
                            }
                            if (!isPaired) {
                                mAllNodeList.remove(myNode);
                            }
                        }
                    }


                }
            }
        }
        Log.d(TAG, "after remove unpaired devices, mAllNodeList="+mAllNodeList.toString());
        //构建一个新的MyNode列表
        List<MyNode> myNodeList = new ArrayList<MyNode>();
        for(Node node : systemNodes){
            MyNode myNode = new MyNode();
            myNode.setNode(node);
            myNode.setIsConnected(true);//只要在系统返回的列表中,那么认为他已经连接
            myNode.setLastConnectedTime(System.currentTimeMillis());
            myNodeList.add(myNode);
        }
        // Sorted by display name, which also sets the order in which new nodes are appended to the
        // history below.
        Collections.sort(myNodeList, new MyNodeComparator());


        //同步connectlist的变化,到allnodelist中
        boolean oldisAnyNodeConnected = isAnyNodeConnected();//记录更新前的连接状态,用于判断是否发送连接状态变化的广播
        // The connected list is replaced rather than merged, so a node missing from this system
        // list drops out even if it was connected before.
        mConnectedNodeList.clear();
        mConnectedNodeList.addAll(myNodeList);
        // Flags each history entry by exact id. An absent entry is stamped as disconnected now on
        // every update, so an entry that stays away keeps having its disconnect time moved
        // forward.
        for(MyNode myNode : mAllNodeList){//遍历全集
            //看alllist中的项,是否在connectedList中有对应项
            boolean isexist = false;
            for(MyNode preMyNode : mConnectedNodeList){
                if(myNode.getNode().getId().equals(preMyNode.getNode().getId())){//就以id是否相同作为判断依据
                    isexist = true;
                    break;
                }
            }
            if(!isexist){//如果不存在,则说明它已经断开了.修改对应的数值
                myNode.setIsConnected(false);
                myNode.setLastDisConnectedTime(System.currentTimeMillis());
            }else{
                myNode.setIsConnected(true);
            }

        }

        //把新连接数据列表同步到总列表.
        //myNodeList中有,alllist中无===>说明新加入
        for(MyNode myNode : myNodeList){
            // Example: the history holds id n1 named Watch and the system reports n2 named Watch.
            // checkNodeNew matches them, and syncing turns that entry into n2, connected again
            // after the step above flagged n1 as disconnected, with its first-connect time kept.
            MyNode myNodeMatched = null;
            for(MyNode preMyNode : mAllNodeList){
                if(checkNodeNew(myNode, preMyNode)){
                    myNodeMatched = preMyNode;
                    break;
                }
            }
            if(myNodeMatched==null){
                //如果找不到
                mAllNodeList.add(myNode);
            }else{
                syncTwoMyNodes(myNode, myNodeMatched);
            }
        }

        //手表修改名字后,如果名字有重复现象,则只保留最新的node
        if (mAllNodeList.size() > 1) {
            // Keeps one entry per non-empty resolved name: on a clash the entry with the larger
            // first-connect time wins, and on a tie the later one in list order. Example: A at
            // 1000 followed by a new B at -1 under the same name keeps A. An entry with an empty
            // name never enters the map, so the loop below removes it.
            Map<String,MyNode> hashMap = new HashMap<String, MyNode>();
            for (MyNode myNode : mAllNodeList){
                String deviceName = getWearDeviceName(mContext, myNode);
                if (!deviceName.isEmpty()) { //deviceName.isEmpty() true表示还没获取到名字, 那么,等下次再处理
                    if (!hashMap.containsKey(deviceName)) {
                        hashMap.put(deviceName, myNode);
                        Log.d(TAG, "updateWearNodesInternal,not contains, deviceName=" + deviceName);
                    } else {
                        if (hashMap.get(deviceName).getFirstConnectedTime() <= myNode.getFirstConnectedTime()){//时间小的,认为是旧的
                            hashMap.put(deviceName, myNode);
                            Log.d(TAG, "updateWearNodesInternal,put new, myNode =" + myNode.toString());
                        }
                        Log.d(TAG, "updateWearNodesInternal,contains, deviceName=" + deviceName);
                    }
                }
            }
            for (int i = mAllNodeList.size() - 1;i>=0;i--){
                MyNode myNode = mAllNodeList.get(i);
                // MyNode does not override equals, so containsValue tests identity against the
                // kept entries.
                if (!hashMap.containsValue(myNode)){
                    mAllNodeList.remove(myNode);
                    Log.d(TAG,"updateWearNodesInternal,remove, myNode ="+ myNode.toString());
                }
            }
        }

        //排序,根据displayname
        Collections.sort(mAllNodeList, new MyNodeComparator());
        // Written with commit, so the history is stored before any broadcast below is sent.
        NodesManagerSPUtils.writeAllNodesJson(mContext, MyNodesJsonHelper.toJson(mAllNodeList));//写入sharedpreference

        {//同步广播changed,让都更新.
            //发送广播给多个使用者
            BroadcastSenderUtils.sendNodesChangedBoradcast(mContext);


            if (isAnyNodeConnected() != oldisAnyNodeConnected) {
                BroadcastSenderUtils.sendConnectingChangedBoradcast(mContext, isAnyNodeConnected());//发送的广播不针对currentNode,而是isAnyNodeConnected.
            }


            // With no current node, the last persisted id is tried first, then the first entry by
            // display name; an empty history leaves the current node null.
            if(myNodeOld == null){//当前的node=null,开找
                Log.d(TAG, "myNodeOld == null");
                MyNode myNode = findNodeById(NodesManagerSPUtils.readLastConnectedNodeId(mContext));
                //如果能找到它最后连接的nodeid,就用它,否则就找一个
                if(myNode != null){
                    mCurrentNodeManager.setCurrentMyNode(myNode);
                }else{
                    if(mAllNodeList.size()>=1){
                        mCurrentNodeManager.setCurrentMyNode(mAllNodeList.get(0));
                    }
                }
            }else{
                // Looked up again by id; merging can rewrite an entry's id, so a device whose id
                // changed is not found here and the first entry is chosen instead.
                MyNode myNode = findNodeById(myNodeOld.getNode().getId());

                //更新当前的mynode
                if(myNode != null){
                    // Same id as before, so CurrentNodeManager only swaps in the reference and
                    // sends no current-node broadcast; the connection broadcast below is decided
                    // here instead.
                    mCurrentNodeManager.setCurrentMyNode(myNode);

                    Log.d(TAG, "myNode="+myNode.toString()+", myNodeOld="+myNodeOld.toString());
                    // Example: the current device was connected and is missing from the system
                    // list now, so the clone holds true and the entry false, and the broadcast
                    // fires.
                    if(myNodeOld.getNode().getId().equals(myNode.getNode().getId()) && myNodeOld.isConnected() != myNode.isConnected()){
                        //同一个nodeid
                        //不同的连接状态

                        //发送当前的连接发生变化的广播
                        BroadcastSenderUtils.sendCurrentNodeConnectingChangedBoradcast(mContext);
                    }
                }else{//找不到原来的node,选列表中的第一个
                    if(mAllNodeList.size()>=1){
                        mCurrentNodeManager.setCurrentMyNode(mAllNodeList.get(0));
                    }
                }
            }

        }

        Log.d(TAG, "mAllNodeList="+mAllNodeList.toString()+", mConnectedNodeList="+mConnectedNodeList.toString());
        printCurrentNode();
    }



    /**
     * Raw Comparator that casts both arguments to MyNode; each Node and its display name must be
     * non-null. String.compareTo is case-sensitive, so "watch" sorts after "Zed".
     */
    public static class MyNodeComparator implements Comparator{
        /**
         * 按displayName排序
         */
        @Override
        public int compare(Object object1, Object object2) {
            MyNode myNode1 = (MyNode) object1;
            MyNode myNode2 = (MyNode) object2;

            return myNode1.getNode().getDisplayName().compareTo(myNode2.getNode().getDisplayName());
        }
    }






}
