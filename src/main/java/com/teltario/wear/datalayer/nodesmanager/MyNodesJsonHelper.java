/*
 * Converts the node history to and from the JSON that NodesManager keeps in shared preferences: an
 * object whose "mynodes" array holds, for each node, three times, the node id and the display
 * name. fromJson rebuilds each MyNode around a new WearableNode that carries only an id and a
 * display name. Both directions catch every exception and print its stack trace instead of
 * throwing.
 */
package com.teltario.wear.datalayer.nodesmanager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyNodesJsonHelper {

    /**
     * json字符串-->MyNode的对象列表
     * @param json
     * @return
     */
    public static List<MyNode> fromJson(String json){
        // Starts empty and is returned even after an error, so the result is never null.
        List<MyNode> result = new ArrayList<MyNode>();
        if(json == null || json == ""){
            return result;
        }

        try{
            JSONObject root = new JSONObject(json);

            JSONArray jsonArrayNodes = root.getJSONArray("mynodes");//key不匹配就报异常了
            for(int i=0; i<jsonArrayNodes.length(); i++){
                MyNode myNode = new MyNode();
                WearableNode wearableNode = new WearableNode();
                myNode.setNode(wearableNode);
                JSONObject nodeObject = jsonArrayNodes.getJSONObject(i);
                // A missing time falls back to -1 and a missing id or name to an empty string, so
                // a sparse entry still yields a node.
                myNode.setFirstConnectedTime(nodeObject.optLong("mynode_first_connceted_time", MyNode.DEFAULT_TIME));
                myNode.setLastConnectedTime(nodeObject.optLong("mynode_last_connceted_time", MyNode.DEFAULT_TIME));
                myNode.setLastDisConnectedTime(nodeObject.optLong("mynode_last_disconnceted_time", MyNode.DEFAULT_TIME));
                wearableNode.setId(nodeObject.optString("mynode_node_id", ""));//默认为空
                wearableNode.setDisplayName(nodeObject.optString("mynode_node_displayname", ""));
                result.add(myNode);
            }
        }catch (Exception e){//捕获并处理转型异常等等
            e.printStackTrace();
        }
        return result;
    }


    /**
     * List<MyNode>的对象列表-->json字符串
     * jsonString的结构如下:
     *
     * {
     * "mynodes":[
     * {"mynode_first_connceted_time":-1,
     * "mynode_last_connceted_time":-1,
     * "mynode_last_disconnceted_time":-1,
     * "mynode_node_id":"a832111",
     * "mynode_node_displayname":"my phone"
     * },
     * {...}
     * ]
     * }
     *
     * @param myNodeList
     * @return 列表为null或者为空,或者出错时返回null
     */
    public static String toJson(List<MyNode> myNodeList){
        String json = null;
        if(myNodeList == null || myNodeList.size()<=0){//null或者0都可以走到这句判断
            return json;
        }

        try{
            JSONObject result = new JSONObject();
            JSONArray nodes = new JSONArray();//列表中的每个MyNode,转一个JSONObject对象,然后加到这个数组JSONArray中
            for(MyNode myNode : myNodeList){

                // Only these five fields are written; the connected flag is dropped, so nodes read
                // back start with isConnected false.
                JSONObject node = new JSONObject();
                node.put("mynode_first_connceted_time", myNode.getFirstConnectedTime());
                node.put("mynode_last_connceted_time", myNode.getLastConnectedTime());
                node.put("mynode_last_disconnceted_time", myNode.getLastDisConnectedTime());
                node.put("mynode_node_id", myNode.getNode().getId());
                node.put("mynode_node_displayname", myNode.getNode().getDisplayName());

                nodes.put(node);
            }

            result.put("mynodes", nodes);
            json = result.toString();//转成json字符
        }catch (Exception e){
            e.printStackTrace();
        }



        return json;
    }
}
