/*
 * Downloads watch face resources through the shared DownloadManager and turns downloaded XML lists
 * into SharedPreferences entries, which the getters read back as watch face ID lists. init must
 * run before downloadRes, because it gives the manager the handler that receives completion
 * messages. That callback routes each finished file by its path: to one of the two XML parsers,
 * or, for a file under a round or square directory, to ModuleManager to send it to the current
 * wear node. The getters pick round or square preference files from the current node's shape and
 * fall back to the built-in ID arrays for any key not stored. The helper is a lazily created
 * singleton that destroy clears after cancelling the last requested task.
 */
package com.teltario.wear.watchface.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.util.SparseArray;

import com.teltario.wear.datalayer.nodesmanager.NodesManager;
import com.teltario.wear.watchface.Notifications.WatchFaceNotification;
import com.teltario.wear.watchface.communication.ModuleManager;
import com.teltario.wear.watchface.downloadmanager.DownloadManager;
import com.teltario.wear.watchface.downloadmanager.MsgObj;
import com.teltario.wear.watchfacedatalayer.watchface.ConstValue;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CDNDownloadHelper {
    private static final String TAG = "CDNDownloadHelper";

    /**
     * Set on the first getInstance call and reset to null by destroy, so the next getInstance
     * builds a new helper around whatever Context is passed then.
     */
    private static CDNDownloadHelper mCdnDownloadHelper = null;
    private final Context mContext;
    private DownloadManager mDownloadManager;
    /**
     * ID of the most recently created download task; every createMsgObj call overwrites it, so
     * destroy can cancel only the last requested download.
     */
    private String mTaskId = null;

    /**
     * Fallback popular IDs for square watches: index i is the default for preference key "popular"
     * + i, and the array length fixes the getters at exactly ten entries.
     */
    private final int[] mPopularWatchIDs = {
            51, 22, 34, 46, 36, 7, 33, 59, 47, 52,
    };

    /**
     * Fallback popular IDs for round watches, read the same way under "popular_round" + i;
     * parseFile also writes these values back into the round popular preferences.
     */
    private final int[] mRoundPopularWatchIDs = {
            64, 65, 77, 66, 73, 70, 68, 63, 69, 55,
    };

    /**
     * Fallback recommended IDs for square watches, the default for key "recommend" + i.
     */
    private final int[] mRecWatchIDs = {
            32, 1, 0, 3, 2, 11, 4, 14, 13, 53,
    };

    /**
     * Fallback recommended IDs for round watches, the default for key "recommend_round" + i and
     * the source of parseFile's round recommended writes.
     */
    private final int[] mRoundRecWatchIDs = {
            75, 62, 71, 76, 74, 78, 61, 79, 67, 77,
    };

    /**
     * Handler(Callback) binds to the Looper of the thread that constructs the helper, so download
     * completion messages run on that thread and not on the download thread.
     */
    private final Handler mIncomingHandler = new Handler(new IncomingHandlerCallback());

    private CDNDownloadHelper(Context context) {
        mContext = context;
    }

    /**
     * Hands the DownloadManager singleton the context and mIncomingHandler; downloadRes
     * dereferences mDownloadManager, so this must be called first.
     */
    public void init(String appKey) {
        mDownloadManager = DownloadManager.getInstance();
        mDownloadManager.init(mContext, mIncomingHandler);
    }

    /**
     * The cancel message reuses the storage type and task ID that createMsgObj set, so it targets
     * the last download requested. The manager is then destroyed and the singleton cleared, but
     * this instance keeps its mDownloadManager reference.
     */
    public void destroy() {
        if (mTaskId != null) {
            MsgObj taskCancelMsgObj = new MsgObj();
            taskCancelMsgObj.setStorageType(6);
            taskCancelMsgObj.setTaskId(mTaskId);
            if (mDownloadManager != null) {
                mDownloadManager.cancel(taskCancelMsgObj);
            }
        }

        if (mDownloadManager != null) {
            mDownloadManager.destroy();
        }

        mCdnDownloadHelper = null;
    }

    /**
     * The context is used only when no instance exists; later calls ignore the argument and return
     * the existing helper.
     */
    public static CDNDownloadHelper getInstance(Context context) {
        if (mCdnDownloadHelper == null) {
            mCdnDownloadHelper = new CDNDownloadHelper(context);
        }

        return mCdnDownloadHelper;
    }

    /**
     * Chooses between the test and release base URLs; downloadRes always asks for the release one.
     */
    private String getCDNBaseUrl(boolean isPilotMode) {
        return isPilotMode ? "http://cdntest.example/WatchManager/"
                : "http://cdn.example/pub/LiveUpdate/Services/Rel/App/WatchManager/";
    }

    /**
     * Builds the source URL as base + shape directory + name + ".zip" and the destination as
     * cacheDir/round or cacheDir/square. For example, on a round watch with id 3 the file is
     * WATCH_FACE_GA_NAME[3] + ".zip" under cacheDir/round; the "round" in that path is what later
     * sends it to the watch in handleMessage. An id outside the name array throws
     * ArrayIndexOutOfBoundsException.
     */
    public void downloadRes(int id) {
        String nodeId = NodesManager.getInstance(mContext).getCurrentNodeId();
        boolean isRound = PhoneSettingDataStore.getInstance(mContext).getWatchIsRound(nodeId);
        String dstDir = isRound ? "round" : "square";

        String platformDir = dstDir + File.separator;
        String storePath = mContext.getCacheDir().getAbsolutePath() + File.separator + dstDir;

        String faceName = ConstValue.WATCH_FACE_GA_NAME[id] + ".zip";

        Log.d(TAG, "downloadRes for watchface id " + id + ", name = " + faceName);

        String srcUrl = getCDNBaseUrl(false) + platformDir + faceName;
        Log.d(TAG, "srcPath:" + srcUrl);
        /** 2.创建MsgObj对象，配置参数 */
        MsgObj downloadMsgObj1 = createMsgObj(storePath, srcUrl, faceName);
        /** 3.调用downloadManager的下载接口 */
        mDownloadManager.download(downloadMsgObj1);
    }

    /**
     * Each call makes a new random UUID task ID and stores it in mTaskId so destroy can cancel
     * this task; the file keeps its original name and a notification bar entry is requested.
     */
    private MsgObj createMsgObj(String storePath, String srcUrl, String faceName) {
        MsgObj msg = new MsgObj();
        msg.setStorageType(6);

        mTaskId = UUID.randomUUID().toString();
        msg.setTaskId(mTaskId);
        msg.setFileName(faceName);
        msg.setDestPath(storePath);
        msg.setSrcPath(srcUrl);
        msg.setRename(false);
        msg.setIsShowNotificationBar(1);
        return msg;
    }

    private void download(String relativePath) {
    }

    /**
     * Parses the rankings file into per-category preferences and handles the seasonal hide date. A
     * missing file returns quietly. Any exception, such as a missing tag, an empty item or a
     * non-numeric rank, is caught and printed and stops the remaining writes, while editors
     * already applied stay applied.
     */
    private void parseFile(String file, PhoneSettingDataStore dataStore) {
        Log.d(TAG, "parseFile, path = " + file);

        if (!new File(file).exists()) {
            return;
        }

        InputStream stream = null;
        try {
            SparseArray<String> popularWatchNames = new SparseArray<>();
            SparseArray<String> recommendWatchNames = new SparseArray<>();
            SparseArray<String> popularRoundWatchNames = new SparseArray<>();
            SparseArray<String> recommendRoundWatchNames = new SparseArray<>();

            stream = new FileInputStream(file);
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            try {
                // Turns off external general and parameter entity resolution where the parser
                // supports it; otherwise parsing continues with the parser's defaults.
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException ignored) {
                // feature not supported by this parser
            }
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document document = builder.parse(stream);

            // Only the first <popular> element is read, and getElementsByTagName finds nested
            // <item> elements at any depth beneath it.
            Element popularTag = (Element) document.getElementsByTagName("popular").item(0);
            NodeList popularListItem = popularTag.getElementsByTagName("item");
            int popularLen = popularListItem.getLength();
            Log.d(TAG, "item popularLen:" + popularLen);
            for (int i = 0; i < popularLen; i++) {
                Element sub = (Element) popularListItem.item(i);
                String rank = sub.getAttribute("rank");
                // The item's first child must exist; an empty <item> makes getFirstChild return
                // null, and the resulting exception ends the whole parse.
                String text = sub.getFirstChild().getNodeValue();
                Log.d(TAG, "popular watch face name is " + text + ", rank is " + rank);
                // The rank attribute becomes the SparseArray key, so a repeated rank keeps only
                // the last name seen.
                popularWatchNames.put(Integer.valueOf(rank), text);
            }

            Element recommendedTag = (Element) document.getElementsByTagName("recommended").item(0);
            NodeList recommendedListItem = recommendedTag.getElementsByTagName("item");
            int recommendedLen = recommendedListItem.getLength();
            Log.d(TAG, "item recommendedLen: " + recommendedLen);
            for (int i = 0; i < recommendedLen; i++) {
                Element sub = (Element) recommendedListItem.item(i);
                String rank = sub.getAttribute("rank");
                String text = sub.getFirstChild().getNodeValue();
                Log.d(TAG, "recommended watch face name is " + text + ", rank is " + rank);
                recommendWatchNames.put(Integer.valueOf(rank), text);
            }

            // Only the value of the last <expired> element is kept in lastHideDate.
            Element otherTag = (Element) document.getElementsByTagName("xmas").item(0);
            NodeList otherListItem = otherTag.getElementsByTagName("expired");
            int otherLen = otherListItem.getLength();
            Log.d(TAG, "item otherLen" + otherLen);
            // An empty string means no date was found, which makes the block at the end skip all
            // date handling.
            String lastHideDate = "";
            for (int i = 0; i < otherLen; i++) {
                Element sub = (Element) otherListItem.item(i);
                lastHideDate = sub.getFirstChild().getNodeValue();
                Log.d(TAG, "The date of hiding christmas icon is " + lastHideDate);
            }

            SharedPreferences.Editor editor = mContext.getSharedPreferences(
                    "popular_cdn_watchface_names", 0).edit();
            SharedPreferences.Editor editorRoundPop = mContext.getSharedPreferences(
                    "popular_cdn_watchface_names_round", 0).edit();
            SharedPreferences.Editor editorRecommend = mContext.getSharedPreferences(
                    "recommend_cdn_watchface_names", 0).edit();
            SharedPreferences.Editor editorRoundRec = mContext.getSharedPreferences(
                    "recommend_cdn_watchface_names_round", 0).edit();
            SharedPreferences sharedPreferences = mContext.getSharedPreferences(
                    "other_cdn", 0);
            SharedPreferences.Editor editorOthr = sharedPreferences.edit();

            // Names are looked up by rank i + 1, so ranks are expected to run 1..n without gaps;
            // ranks 1, 2, 3 become keys popular0, popular1 and popular2. A name that maps to -1
            // stops the loop and the edits are never applied, leaving the earlier stored list
            // untouched. If fewer than ten keys are written, the getters fill the remaining slots
            // with older stored values or the defaults.
            boolean isAllSucess = true;
            int popularSize = popularWatchNames.size();
            for (int i = 0; i < popularSize; i++) {
                int id = dataStore.getIDFromWatchName(popularWatchNames.get(i + 1));
                if (id != -1) {
                    editor.putInt("popular" + i, id);
                } else {
                    isAllSucess = false;
                    break;
                }
            }

            if (isAllSucess) {
                editor.apply();
            }

            int roundpopularSize = popularRoundWatchNames.size();
            for (int i = 0; i < roundpopularSize; i++) {
                editorRoundPop.putInt("popular_round" + i, mRoundPopularWatchIDs[i]);
            }

            editorRoundPop.apply();

            // The flag is reset so that a failed popular lookup does not block the recommended
            // list, which is committed or dropped on its own.
            isAllSucess = true;
            int recommendSize = recommendWatchNames.size();
            for (int i = 0; i < recommendSize; i++) {
                int id = dataStore.getIDFromWatchName(recommendWatchNames.get(i + 1));
                if (id != -1) {
                    editorRecommend.putInt("recommend" + i, id);
                } else {
                    isAllSucess = false;
                    break;
                }
            }

            if (isAllSucess) {
                editorRecommend.apply();
            }

            int roundRecommendSize = recommendRoundWatchNames.size();
            for (int i = 0; i < roundRecommendSize; i++) {
                editorRoundRec.putInt("recommend_round" + i, mRoundRecWatchIDs[i]);
            }

            editorRoundRec.apply();

            // The hide date is stored only when it differs from the saved one. The notification is
            // shown at most once per distinct date, because lastShowChristmasDate records the date
            // it was last shown for. For example, a feed that keeps sending the same date shows
            // the notification on the first parse only, and only while isShowChristmasIcon is
            // true.
            if (lastHideDate != null && lastHideDate.length() > 0) {
                String lastHideDatePreference = sharedPreferences.getString("christmasIconHideDate", "");
                if (!lastHideDate.equals(lastHideDatePreference)) {
                    Log.d(TAG, "need update christmasIconHideDate to " + lastHideDate);
                    editorOthr.putString("christmasIconHideDate",
                            lastHideDate);
                    editorOthr.apply();
                }
                if (ConstValue.isShowChristmasIcon(mContext)) {
                    String lastShowDatePreference = sharedPreferences.getString("lastShowChristmasDate", "");
                    if (!lastHideDate.equals(lastShowDatePreference)) {
                        Log.d(TAG, "show Christmas notify,isShowChristmasIcon:" + ConstValue
                                .isShowChristmasIcon(mContext) + ",LAST_SHOW:" +
                                sharedPreferences.getString("lastShowChristmasDate", ""));
                        WatchFaceNotification.showNotification(mContext,
                                "Xmas",
                                NodesManager.getInstance(mContext).getCurrentNodeId());
                        editorOthr.putString("lastShowChristmasDate",
                                lastHideDate);
                        editorOthr.apply();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (stream != null){
                try {
                    stream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Parses the watch face catalogue into round and square ID lists stored with explicit counts.
     * The missing-file and exception handling matches parseFile: any failure stops the method, and
     * any editor not yet applied is dropped.
     */
    private void parseWatchfaceFile(String file, PhoneSettingDataStore dataStore) {
        Log.d(TAG, "parseWatchfaceFile, path = " + file);

        if (!new File(file).exists()) {
            return;
        }

        InputStream stream = null;
        try {
            SparseArray<Integer> roundWatchfaceArray = new SparseArray<>();
            SparseArray<Integer> squareWatchfaceArray = new SparseArray<>();

            stream = new FileInputStream(file);
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            try {
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException ignored) {
                // feature not supported by this parser
            }
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document document = builder.parse(stream);

            // <type> elements under the first <round> element are stored at positions 0..n-1 in
            // document order, using the id attribute; a non-numeric id throws and ends the parse.
            Element roundTag = (Element) document.getElementsByTagName("round").item(0);
            NodeList roundListItem = roundTag.getElementsByTagName("type");
            int roundLen = roundListItem.getLength();
            Log.d(TAG, "Round watchfaces:" + roundLen);
            for (int i = 0; i < roundLen; i++) {
                Element sub = (Element) roundListItem.item(i);

                String id = sub.getAttribute("id");
                // The version is taken from child node index 1, which in whitespace-formatted XML
                // is the first child element; it is only logged.
                String version = sub.getChildNodes().item(1).getFirstChild().getNodeValue();
                Log.d(TAG, "Round watch face id is " + id + ", version is " + version);
                roundWatchfaceArray.put(i, Integer.valueOf(id));
            }

            // Reads the first <square> element the same way as the round list.
            Element roundRecTag = (Element) document.getElementsByTagName("square").item(0);
            NodeList roundRecListItem = roundRecTag.getElementsByTagName("type");
            int recRoundLen = roundRecListItem.getLength();
            Log.d(TAG, "item round popularLen:" + recRoundLen);
            for (int i = 0; i < recRoundLen; i++) {
                Element sub = (Element) roundRecListItem.item(i);
                String id = sub.getAttribute("id");
                String version = sub.getChildNodes().item(1).getFirstChild().getNodeValue();
                Log.d(TAG, "Square watch face id is " + id + ", version is " + version);
                squareWatchfaceArray.put(i, Integer.valueOf(id));
            }

            SharedPreferences.Editor editorSquare = mContext.
                    getSharedPreferences("cdn_square_watchface_names",
                            0).edit();

            SharedPreferences.Editor editorRound = mContext.getSharedPreferences(
                    "cdn_round_watchface_names", 0).edit();

            boolean isAllSucess = true;


            int roundCount = roundWatchfaceArray.size();
            // The count is written into the same editor as the entries, so if a -1 id aborts the
            // loop, the count and the entries are discarded together and the stored list stays
            // consistent.
            editorRound.putInt("round_count", roundCount);
            for (int i = 0; i < roundCount; i++) {
                // Keys 0..n-1 were all put above, so get never returns null here and unboxing does
                // not fail.
                int id = roundWatchfaceArray.get(i);
                if (id != -1) {
                    editorRound.putInt("round" + i, id);
                } else {
                    isAllSucess = false;
                    break;
                }
            }

            if (isAllSucess) {
                editorRound.apply();
            }

            // Reset so that a failure in the round list does not stop the square list from being
            // committed.
            isAllSucess = true;
            int squareCount = squareWatchfaceArray.size();
            editorSquare.putInt("square_count", squareCount);
            for (int i = 0; i < squareCount; i++) {
                int id = squareWatchfaceArray.get(i);

                if (id != -1) {
                    editorSquare.putInt("square" + i, id);
                } else {
                    isAllSucess = false;
                    break;
                }
            }

            if (isAllSucess) {
                editorSquare.apply();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (stream != null){
                try {
                    stream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns exactly as many IDs as the default array holds, taking each slot from the stored key
     * when it exists and from the default at the same index otherwise. Before any successful
     * parse, this is simply a copy of the defaults for the current watch shape.
     */
    public int[] getPopNamesFromSp() {
        String nodeId = NodesManager.getInstance(mContext).getCurrentNodeId();
        boolean isRound = PhoneSettingDataStore.getInstance(mContext).getWatchIsRound(nodeId);

        if (isRound) {
            SharedPreferences popPreferences;

            popPreferences = mContext.getSharedPreferences(
                    "popular_cdn_watchface_names_round", 0);

            int[] popWatchIDs = new int[mRoundPopularWatchIDs.length];
            for (int i = 0; i < mRoundPopularWatchIDs.length; i++) {
                popWatchIDs[i] = popPreferences.getInt("popular_round" + i, mRoundPopularWatchIDs[i]);
            }

            return popWatchIDs;
        } else {
            SharedPreferences popPreferences;

            popPreferences = mContext.getSharedPreferences(
                    "popular_cdn_watchface_names", 0);
            int[] popWatchIDs = new int[mPopularWatchIDs.length];
            for (int i = 0; i < mPopularWatchIDs.length; i++) {
                popWatchIDs[i] = popPreferences.getInt("popular" + i, mPopularWatchIDs[i]);
            }

            return popWatchIDs;
        }
    }

    /**
     * Performs the same shape choice and per-index fallback as getPopNamesFromSp, but returns
     * boxed values in a list.
     */
    public ArrayList<Integer> getPopularIDList() {
        String nodeId = NodesManager.getInstance(mContext).getCurrentNodeId();
        boolean isRound = PhoneSettingDataStore.getInstance(mContext).getWatchIsRound(nodeId);

        ArrayList<Integer> list = new ArrayList<>();

        SharedPreferences popPreferences;

        if (isRound) {
            popPreferences = mContext.getSharedPreferences(
                    "popular_cdn_watchface_names_round", 0);

            for (int i = 0; i < mRoundPopularWatchIDs.length; i++) {
                list.add(popPreferences.getInt("popular_round" + i, mRoundPopularWatchIDs[i]));
            }
        } else {
            popPreferences = mContext.getSharedPreferences(
                    "popular_cdn_watchface_names", 0);

            for (int i = 0; i < mPopularWatchIDs.length; i++) {
                list.add(popPreferences.getInt("popular" + i, mPopularWatchIDs[i]));
            }
        }

        return list;
    }

    /**
     * Mirrors getPopNamesFromSp for the recommended lists, with keys "recommend" + i or
     * "recommend_round" + i.
     */
    public int[] getRecNamesFromSp() {
        String nodeId = NodesManager.getInstance(mContext).getCurrentNodeId();
        boolean isRound = PhoneSettingDataStore.getInstance(mContext).getWatchIsRound(nodeId);

        if (isRound) {
            SharedPreferences recPreferences;

            recPreferences = mContext.getSharedPreferences(
                    "recommend_cdn_watchface_names_round", 0);

            int[] recWatchIDs = new int[mRoundRecWatchIDs.length];
            for (int i = 0; i < mRoundRecWatchIDs.length; i++) {
                recWatchIDs[i] = recPreferences.getInt("recommend_round" + i, mRoundRecWatchIDs[i]);
            }

            return recWatchIDs;
        } else {
            SharedPreferences recPreferences;

            recPreferences = mContext.getSharedPreferences(
                    "recommend_cdn_watchface_names", 0);
            int[] recWatchIDs = new int[mRecWatchIDs.length];
            for (int i = 0; i < mRecWatchIDs.length; i++) {
                recWatchIDs[i] = recPreferences.getInt("recommend" + i, mRecWatchIDs[i]);
            }

            return recWatchIDs;
        }
    }

    /**
     * Performs the same lookup as getRecNamesFromSp, returned as a list.
     */
    public ArrayList<Integer> getRecommendIDList() {
        String nodeId = NodesManager.getInstance(mContext).getCurrentNodeId();
        boolean isRound = PhoneSettingDataStore.getInstance(mContext).getWatchIsRound(nodeId);

        ArrayList<Integer> list = new ArrayList<>();

        SharedPreferences recPreferences;

        if (isRound) {
            recPreferences = mContext.getSharedPreferences(
                    "recommend_cdn_watchface_names_round", 0);

            for (int i = 0; i < mRoundRecWatchIDs.length; i++) {
                list.add(recPreferences.getInt("recommend_round" + i, mRoundRecWatchIDs[i]));
            }
        } else {
            recPreferences = mContext.getSharedPreferences(
                    "recommend_cdn_watchface_names", 0);

            for (int i = 0; i < mRecWatchIDs.length; i++) {
                list.add(recPreferences.getInt("recommend" + i, mRecWatchIDs[i]));
            }
        }

        return list;
    }

    /**
     * Unlike the ranked lists, there are no defaults here: with no stored count the list is empty,
     * and a slot missing under an existing count reads as -1.
     */
    public ArrayList<Integer> getWatchfaces() {
        String nodeId = NodesManager.getInstance(mContext).getCurrentNodeId();
        boolean isRound = PhoneSettingDataStore.getInstance(mContext).getWatchIsRound(nodeId);

        ArrayList<Integer> list = new ArrayList<>();

        SharedPreferences preferences;

        if (isRound) {
            preferences = mContext.getSharedPreferences(
                    "cdn_round_watchface_names", 0);

            int count = preferences.getInt("round_count", 0);
            for (int i = 0; i < count; i++) {
                list.add(preferences.getInt("round" + i, -1));
            }
        } else {
            preferences = mContext.getSharedPreferences(
                    "cdn_square_watchface_names", 0);

            int count = preferences.getInt("square_count", 0);
            for (int i = 0; i < count; i++) {
                list.add(preferences.getInt("square" + i , -1));
            }
        }

        return list;
    }


    /**
     * Unboxes getWatchfaces into an array of the same length and order, so any -1 entries carry
     * over unchanged.
     */
    public int[] getWatchfacesArray()  {
        ArrayList<Integer> list = getWatchfaces();
        int[] watchfaces = new int[list.size()];
        for (int i = 0; i < list.size(); i++) {
            watchfaces[i] = list.get(i);
        }
        return watchfaces;
    }

    /**
     * False until init has run, and also whenever the manager itself reports that it is not
     * initialised.
     */
    public boolean isInit() {
        return mDownloadManager != null && mDownloadManager.isInit();
    }

    private class IncomingHandlerCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            // msg.obj must be a MsgObj, or the cast throws. Only result code 1 is acted on; any
            // other code is just logged.
            MsgObj obj = (MsgObj) msg.obj;
            Log.d(TAG, "receive download message.result=" + obj.getResultCode());
            if (obj.getResultCode() == 1) {
                Context applicationContext = mContext.getApplicationContext();
                PhoneSettingDataStore dataStore = PhoneSettingDataStore
                        .getInstance(applicationContext);
                dataStore.setUpdateTime(obj.getLastModifiedTime());

                String filePath = obj.getDestPath();
                Log.d(TAG, "download file path:" + filePath);
                // The checks are lowercased, so they ignore case, and the two XML names are tested
                // before the shape directories, so an XML file stored under a round or square
                // folder is still parsed rather than sent to the watch.
                if (filePath.toLowerCase().contains("watchfaces.xml")) {
                    parseFile(filePath, dataStore);
                    Intent intent = new Intent();
                    // This broadcast goes out after every watchfaces.xml download, even when
                    // parseFile failed, because parseFile catches its own exceptions.
                    intent.setAction("cdndata_sucess");
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                } else if (filePath.toLowerCase().contains("watchface_list.xml")) {
                    parseWatchfaceFile(filePath, dataStore);
                } else if (filePath.toLowerCase().contains("square") || filePath.toLowerCase().contains("round")) {
                    String nodeId = NodesManager.getInstance(mContext).getCurrentNodeId();
                    // Takes the last path segment and strips the text after its last dot. For
                    // example, ".../cache/round/Face.zip" becomes "Face"; a name starting with its
                    // only dot is left whole because dotIndex must be positive.
                    int slashIndex = filePath.lastIndexOf("/");
                    String watchName = filePath.substring(slashIndex + 1);
                    int dotIndex = watchName.lastIndexOf(".");

                    if (dotIndex > 0) {
                        watchName = watchName.substring(0, dotIndex);
                    }

                    // The ID comes from the same name lookup that parseFile uses, and it is sent
                    // to whichever node is current when the download finishes.
                    int id = PhoneSettingDataStore.getInstance(mContext).getIDFromWatchName(watchName);

                    ModuleManager.getInstance(mContext).sendOneModuleToWear(id, nodeId);
                }
            }
            // Returning true marks the message as handled, so the Handler does not also call its
            // own handleMessage.
            return true;
        }
    }
}
