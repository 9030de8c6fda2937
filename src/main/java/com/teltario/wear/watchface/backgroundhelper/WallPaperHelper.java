/*
 * Sets the picked gallery photo as the background of a watch's current face and sends the result
 * to that watch. selectPictureFromGallery opens the system picker, and the activity's result
 * handler is expected to pass the returned uri to adjustPicture. adjustPicture decodes the photo
 * at a reduced size, turns it upright through adjustPhotoRotation and crops it to a square through
 * getScaledBitmap. It then stores the image, records it in PhoneSettingDataStore, sends the face
 * config through MyMediator and broadcasts the change locally. The static sNodeId carries the
 * watch from the pick to the result.
 */
package com.teltario.wear.watchface.backgroundhelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.teltario.wear.datalayer.nodesmanager.NodesManager;
import com.teltario.wear.watchface.hub.MyMediator;
import com.teltario.wear.watchface.utils.PhoneSettingDataStore;
import com.teltario.wear.watchfacedatalayer.watchface.AllConfigs;
import com.teltario.wear.watchfacedatalayer.watchface.ConstValue;
import com.teltario.wear.watchfacemodulemgr.utils.ImageUtils;

import java.io.InputStream;

/**
 * Background photo of a watch face: the gallery pick, then turning the picked photo upright,
 * cutting it to the watch's square, storing it as the current face's background and sending that
 * config to the watch.
 */
public class WallPaperHelper {
    private static final String TAG = "WallPaperHelper";
    /**
     * The request code the activities look for in onActivityResult.
     */
    private static final int REQUEST_CODE_FROM_GALLERY = 2001;
    /**
     * Side in pixels of the square background sent to the watch.
     */
    private static final int BACKGROUND_SIZE = 320;
    /**
     * The watch the last pick was made for; used when the result arrives without one.
     */
    private static String sNodeId = null;

    /**
     * Stores nodeId before the picker opens, because the picked uri arrives later in the
     * activity's onActivityResult and may come without a node id.
     */
    public static void selectPictureFromGallery(Activity activity, String nodeId) {
        sNodeId = nodeId;
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_CODE_FROM_GALLERY);
    }

    /**
     * Makes the picked photo the background of the watch's current face. A null nodeId means the
     * watch of the last pick, or else the current watch. Screens showing the face are told with
     * the local "action_config_changed".
     */
    public static void adjustPicture(Uri uri, Activity activity, String nodeId) {
        if (nodeId == null) {
            nodeId = sNodeId != null ? sNodeId : NodesManager.getInstance(activity).getCurrentNodeId();
        }
        Bitmap picture = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first decode only fills outWidth and outHeight and returns no pixels. That pass
            // uses up the stream, so the uri is opened a second time for the real decode.
            options.inJustDecodeBounds = true;
            InputStream in = activity.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            // decode at the smallest power-of-two reduction that still covers the square
            options.inSampleSize = 1;
            // Worked example for a 4000x3000 photo. Halving gives 2000x1500, then 1000x750, then
            // 500x375, so the sample size goes 2, 4, 8. At 16 the width would be 250, which is
            // below 320, so the loop stops and the photo decodes at 500x375.
            while (options.outWidth / (options.inSampleSize * 2) >= BACKGROUND_SIZE
                    && options.outHeight / (options.inSampleSize * 2) >= BACKGROUND_SIZE) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            in = activity.getContentResolver().openInputStream(uri);
            picture = BitmapFactory.decodeStream(in, null, options);
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (picture == null) {
            Log.e(TAG, "cannot read picture " + uri);
            return;
        }
        // The photo is rotated before it is cropped, so the centre square is cut from the upright
        // image. A photo stored sideways would otherwise lose the wrong edges.
        Bitmap background = getScaledBitmap(adjustPhotoRotation(activity, picture, uri.toString()),
                BACKGROUND_SIZE, BACKGROUND_SIZE);

        PhoneSettingDataStore store = PhoneSettingDataStore.getInstance(activity);
        int watchId = store.getCurrentWatchIDByNodeId(nodeId);
        long time = System.currentTimeMillis();
        // The file is named after the current time, so each pick writes a new file. The same time
        // value is then stored with the path.
        String path = ImageUtils.storeImageWithTag(background, activity, watchId, "/" + time);
        store.setBackgroundByNodeId(nodeId, watchId, path, time);
        // The config is read back from the store after setBackgroundByNodeId, so the config that
        // is sent already names the new background.
        MyMediator.getInstance().sendWatchFaceConfig(nodeId, new AllConfigs(store.getSpecConfigByNodeId(nodeId, watchId)));
        LocalBroadcastManager.getInstance(activity.getApplicationContext()).sendBroadcast(new Intent(ConstValue.ACTION_CONFIG_CHANGED));
    }

    /**
     * Turns the photo by the orientation the media store keeps for it; other pictures come back
     * as they are.
     */
    public static Bitmap adjustPhotoRotation(Context context, Bitmap bitmap, String uri) {
        int degrees = 0;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(Uri.parse(uri),
                    new String[]{MediaStore.Images.ImageColumns.ORIENTATION}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                degrees = cursor.getInt(0);
            }
        } catch (Exception e) {
            Log.d(TAG, "no orientation for " + uri);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // degrees is still 0 when the uri has no orientation row or the query failed, so the same
        // bitmap object is returned.
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // The rotation is applied to the whole bitmap with filtering. For 90 or 270 degrees the
        // result swaps width and height.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Scales the bitmap to cover width x height and cuts away what overhangs, keeping the centre.
     */
    public static Bitmap getScaledBitmap(Bitmap bitmap, int width, int height) {
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The larger of the two ratios is used so the image covers the whole target. For a 640x480
        // photo at 320x320, the ratios are 0.5 and 0.667, so the scale is 0.667 and the image
        // becomes about 427x320. The x offset is (320 - 426.7) / 2 = -53.3 and the y offset is 0,
        // so about 53 pixels are cut from each side.
        float scale = Math.max((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((width - bitmap.getWidth() * scale) / 2f, (height - bitmap.getHeight() * scale) / 2f);
        new Canvas(result).drawBitmap(bitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }
}
