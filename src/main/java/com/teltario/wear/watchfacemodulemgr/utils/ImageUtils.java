/*
 * Bitmap and file helpers for watch-face modules. They store, load and delete per-module PNGs
 * under the library path from ConstValue, pull background images out of Wearable data-layer
 * assets, scale, mask and compose bitmaps, and place points on a dial.
 * getBackGroundIMGURLFromIndex connects a Wearable client, decodes the asset and hands the bitmap
 * to storeImageWithTag. That method writes lib path + module id + tag + /watchface.png, the same
 * layout that deleteImageWithTag and deleteImageByPath take apart again. The angle helpers map
 * angles measured clockwise from the top to points on a circle or on a square's edge.
 * getCalendarInfo uses the square versions to cut event wedges out of a dial bitmap, and it and
 * getSparrowBmp recycle the bitmap passed in.
 */
package com.teltario.wear.watchfacemodulemgr.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.teltario.wear.watchfacedatalayer.watchface.ConstValue;
import com.teltario.wear.watchfacedatalayer.watchface.EventTime;
import com.teltario.wear.watchfacemodulemgr.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.Wearable;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class ImageUtils {
    private static final String TAG = "ImageUtils";

    public static boolean isAirIconEnable = true;
    /**
     * Appended straight onto a directory path, so it carries its own leading slash;
     * storeImageWithTag and deleteImageByPath both derive the image file location from it.
     */
    private static final String WATCH_FACE_NAME = "/watchface.png";

    /**
     * Runs the same recursive delete twice in a row on the given path; the second pass acts on
     * whatever the first left at that path.
     */
    public static void deleteDir(File file) {
        delete(file);
        delete(file);
    }

    /**
     * A plain file is deleted directly, and a directory is emptied depth-first before it is
     * removed. Failures are only logged, never thrown, so the caller cannot tell from the return
     * whether anything remains.
     */
    private static void delete(File file) {
        if (file.isFile()) {
            boolean succeed = file.delete();
            if(!succeed){
                Log.d(TAG, "delete fail!!!");
            }
            return;
        }
        if (file.isDirectory()) {
            // The directory is first moved aside to a sibling whose name is the original path with
            // the current millisecond count appended, which frees the original path at once. The
            // contents are then listed and removed from the renamed copy.
            File tmpFile = new File(file.getAbsolutePath() + System.currentTimeMillis());
            boolean succeed = file.renameTo(tmpFile);
            if(!succeed){
                Log.d(TAG, "rename fail!!!");
            }
            File[] childFiles = tmpFile.listFiles();
            if (childFiles == null || childFiles.length == 0) {
                succeed = tmpFile.delete();
                if(!succeed){
                    Log.d(TAG, "isDelete fail!!!");
                }
                return;
            }
            // Each child is removed recursively before the renamed directory itself, because
            // File.delete only removes an empty directory.
            for (int i = 0; i < childFiles.length; i++) {
                delete(childFiles[i]);
            }
            succeed = tmpFile.delete();
            if(!succeed){
                Log.d(TAG, "isDelete fail!!!");
            }
        }
    }

    /**
     * Builds the same directory that storeImageWithTag writes to, lib path + moduleID + tag. For
     * example, moduleID 3 and tag "/1500" give <lib>3/1500, and its watchface.png is removed.
     */
    public static void deleteImageWithTag(Context context, int moduleID, String tag) {
        String path = ConstValue.getLibPath(context) + moduleID + tag;
        deleteImageByPath(path);
    }

    /**
     * The tag comes before the position here, which is the reverse of deleteImageWithTag. Tag
     * "/bg" with oldPosition 2 resolves to <lib>/bg2.
     */
    public static void deleteOldImage(Context context, int oldPosition, String tag) {
        String path = ConstValue.getLibPath(context) + tag + oldPosition;
        deleteImageByPath(path);
    }

    /**
     * Removes only the single watchface.png inside the directory, then the directory itself if
     * nothing else is left in it. Any other files keep the directory in place, and a path that
     * does not exist is ignored.
     */
    private static void deleteImageByPath(String path){
        Log.d("WatchFaceConfig", "deleteImageWithTag path=" + path);
        File file = new File(path);
        if (file.exists()) {
            File watchFace = new File(file.getAbsolutePath() + WATCH_FACE_NAME);
            if (watchFace.exists()) {
                boolean succeed = watchFace.delete();
                if(!succeed){
                    Log.d(TAG, "delete " + watchFace.getAbsolutePath()+ " fail!!!");
                }
            }
            if (file.isDirectory() && file.list().length == 0) {
                boolean succeed = file.delete();
                if(!succeed){
                    Log.d(TAG, "delete " + file.getAbsolutePath()+ " fail!!!");
                }
            }
        }
    }

    /**
     * Writes the bitmap as a PNG to lib path + moduleID + tag + /watchface.png and returns that
     * file path. The directory is created if it is missing, and an older image in it is replaced.
     */
    public static String storeImageWithTag(Bitmap bitmap, Context context, int moduleID, String tag) {
        String path = ConstValue.getLibPath(context) + moduleID + tag;
        Log.d("WatchFaceConfig", "storeImage path=" + path);
        File file = null;
        File dirFile = new File(path);
        if (!dirFile.exists()) {
            boolean succeed = dirFile.mkdirs();
            if(!succeed){
                Log.d(TAG, "mkdirs fail!!!");
            }
        } else {
            // When the directory already exists, the previous watchface.png is deleted before the
            // new stream opens, so a failed write leaves no stale image behind.
            file = new File(dirFile.getAbsolutePath() + WATCH_FACE_NAME);
            if (file.exists()) {
                Log.d(TAG, "do delete file");
                boolean succeed = file.delete();
                if(!succeed){
                    Log.d(TAG, "delete fail!!!");
                }
            }

        }
        if (file == null) {
            file = new File(dirFile.getAbsolutePath() + WATCH_FACE_NAME);
        }
        FileOutputStream outStram = null;
        try {
            outStram = new FileOutputStream(file.getAbsolutePath());
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStram);
            outStram.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (outStram != null) {
                try {
                    outStram.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
        // The path is returned even if opening or compressing failed, since those exceptions are
        // only printed. isFileExist can tell whether the file was actually written.
        path = file.getPath();
        Log.d("WatchFaceConfig", "storeImage watchFile.getPath()=" + path);

        return path;
    }

    public static Bitmap resizeBitmap(Bitmap bitmap, int maxHeight) {
        if (bitmap == null) {
            Log.w(TAG, "resizeBitmap bitmap is null");
            return null;
        }
        // scale proportionally so the height becomes maxHeight
        float scaleRatio = ((float) maxHeight) / bitmap.getHeight();
        // Both sides are scaled by the same ratio and then truncated to int, and the result may be
        // larger than the input. For example, 300x200 with maxHeight 100 gives a ratio of 0.5 and
        // a result of 150x100.
        return Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * scaleRatio),
                (int) (bitmap.getHeight() * scaleRatio), true);
    }

    /**
     * Scales the bitmap down proportionally when it is taller than the given size.
     * @param bitmap bitmap to shrink
     * @param minWidth target height
     * @return scaled bitmap if needed
     */
    public static Bitmap shrinkBitmap(Bitmap bitmap, int minWidth) {
        if (bitmap == null) {
            Log.w(TAG, "shrinkBitmap bitmap is null");
            return null;
        }
        // The bitmap is resized only when it is taller than the limit. With a 300x200 bitmap, a
        // limit of 100 gives 150x100, while a limit of 250 returns the same object untouched.
        if (minWidth < bitmap.getHeight()) {
            bitmap = resizeBitmap(bitmap, minWidth);
        }
        return bitmap;
    }

    /**
     * The result takes the circle bitmap's size. The image is drawn centred underneath with no
     * paint, and any part of it that is larger than the circle bitmap is cut off at the edges.
     */
    public static Bitmap combineOuterCircleAndCroppedImage(Bitmap circle, Bitmap image, Paint imagePaint) {

        Bitmap result = Bitmap.createBitmap(circle.getWidth(),
                circle.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas resultCanvas = new Canvas(result);
        resultCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));

        // Centring uses integer division: a 150-pixel image on a 200-pixel canvas is drawn at
        // offset 100 - 75 = 25.
        resultCanvas.drawBitmap(image, resultCanvas.getWidth() / 2 - image.getWidth() / 2,
                resultCanvas.getHeight() / 2 - image.getHeight() / 2, null);
        // The circle is drawn last, on top of the image, and the caller's imagePaint decides how
        // it blends with the image beneath.
        resultCanvas.drawBitmap(circle, resultCanvas.getWidth() / 2 - circle.getWidth() / 2,
                resultCanvas.getHeight() / 2 - circle.getHeight() / 2, imagePaint);

        return result;
    }

    /**
     * Blocks the calling thread for up to 100 seconds while connecting, then blocks again on await
     * until the asset's file descriptor is ready. Returns null when the connection fails, when no
     * stream comes back, or when decoding throws.
     */
    private static Bitmap loadBitmapFromAsset(GoogleApiClient apiClient, Asset asset) {
        Bitmap bitmap = null;
        InputStream assetInputStream = null;

        ConnectionResult result =
                apiClient.blockingConnect( 100, TimeUnit.SECONDS);
        if (!result.isSuccess()) {

            Log.d("WatchFaceConfig", "loadBitmapFromAsset !result.isSuccess()");

            return null;
        }
        // convert asset into a file descriptor and block until it's ready
        try {
            assetInputStream = Wearable.DataApi.getFdForAsset(
                    apiClient, asset).await().getInputStream();
            // The client is disconnected as soon as the stream is obtained, before decoding,
            // because reading the already opened stream no longer needs the connection.
            apiClient.disconnect();

            if (assetInputStream == null) {
                Log.d("WatchFaceConfig", "loadBitmapFromAsset assetInputStream");
                return null;
            }else{
                bitmap = BitmapFactory.decodeStream(assetInputStream);

            }
        }catch (Exception e){
            e.printStackTrace();
            bitmap = null;
        } finally {
            try {
                if(assetInputStream != null){
                    assetInputStream.close();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        return bitmap;
    }

    /**
     * A new Wearable client is built for each call and is only connected inside
     * loadBitmapFromAsset. Returns the stored PNG path, or null when the DataMap has no asset for
     * this position or the asset could not be decoded.
     */
    public static String getBackGroundIMGURLFromIndex(Context context, DataMap tempData, int prefPosition, long modiTime) {

        GoogleApiClient tempGoogleApiClient = new GoogleApiClient.Builder(context)
                .addApi(Wearable.API)
                .build();

        String backgroundPath = null;
        // The asset key is "asset" followed by the position, so position 3 reads "asset3".
        Asset asset = tempData.getAsset("asset" + prefPosition);
        if (asset != null) {
            Bitmap bmp = loadBitmapFromAsset(tempGoogleApiClient, asset);
            Log.d("WatchFaceConfig", "loadBitmapFromAsset bmp=" + bmp);
            if (bmp != null) {
                // With position 3 and modiTime 1500, the image ends up at
                // <lib>3/1500/watchface.png, so each modification time gets its own directory.
                String tag = "/" + String.valueOf(modiTime);

                backgroundPath = storeImageWithTag(bmp, context, prefPosition, tag);

                // The decoded bitmap is recycled once it has been written out, since only the file
                // path is returned.
                bmp.recycle();
            }
        }
        return backgroundPath;
    }

    /**
     * The output keeps the input's size and stays transparent outside the circle. The input bitmap
     * itself is not changed or recycled.
     */
    public static Bitmap getCircleCroppedBitmap(Bitmap bitmap) {
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);

        Paint p = new Paint();

        Rect dst = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

        p.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        p.setColor(0xff424242);
        // The radius is half the width. For a wide bitmap the circle therefore runs past the top
        // and bottom, and for a tall one it leaves bands above and below.
        canvas.drawCircle(bitmap.getWidth() / 2, bitmap.getHeight() / 2, bitmap.getWidth() / 2, p);

        // 原图在画布上
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // SRC_IN keeps each source pixel only where the circle was painted, so the grey colour
        // matters only for its full alpha.
        canvas.drawBitmap(bitmap, dst, dst, p);
        return result;
    }

    /**
     * Renders the text in white with the icon font typeface from TypefaceUtils, in a bitmap just
     * wide enough for the measured text and tall enough for ascent plus descent.
     */
    public static Bitmap iconTextToBitmap(Context context, String text, float textSize) {
        Rect bounds;
        Paint paint = new Paint();
        paint.setTypeface(TypefaceUtils.getInstance(context).getIconFontTypeface());
        paint.setAntiAlias(true);
        paint.setTextSize(textSize);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);

        float baseline = -paint.ascent(); // ascent() is negative
        int textWidth = (int) (paint.measureText(text) + 0.5f); // round
        int textHeight = (int) (baseline + paint.descent() + 0.5f);
        bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);

        // Width and height are rounded by adding 0.5 before truncation. Empty text measures 0
        // wide, and createBitmap rejects a zero width.
        Bitmap bitmap = Bitmap.createBitmap(textWidth, textHeight,
                Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.TRANSPARENT);
        // The horizontal centre comes from the CENTER alignment at width/2. The vertical position
        // is half the height shifted down by the font's leading and bottom metrics.
        canvas.drawText(text,
                canvas.getWidth() / 2,
                canvas.getHeight() / 2  + paint.getFontMetrics().leading + paint.getFontMetrics().bottom,
                paint);
        return bitmap;
    }

    /**
     * For any angle in range, every branch reduces to centre + radius * sin(angle), with the angle
     * in degrees clockwise from the top. For example, angle 90, radius 10 and centre 50 give x =
     * 60.
     */
    public static float getXPos(double angle, float radius, float centerPoint) {
        float xPos = 0f;
        // Only one wrap of 360 is applied, so angles below -360 or at 720 and above match no
        // branch and return 0.
        if (angle < 0) {
            angle += 360;
        } else if (angle >= 360) {
            angle -= 360;
        }
        if (0 <= angle && angle <= 90) {
            xPos = (float) (centerPoint + radius * Math.sin(Math.PI * angle / 180));
        } else if (90 < angle && angle <= 180) {
            xPos = (float) (centerPoint + radius * Math.sin(Math.PI * (180 - angle) / 180));
        } else if (180 < angle && angle <= 270) {
            xPos = (float) (centerPoint - radius * Math.cos(Math.PI * (270 - angle) / 180));
        } else if (270 < angle && angle < 360) {
            xPos = (float) (centerPoint - radius * Math.sin(Math.PI * (360 - angle) / 180));
        }
        return xPos;
    }

    /**
     * Every branch reduces to centre - radius * cos(angle), which puts angle 0 at the top because
     * screen y grows downward. For example, angle 180, radius 10 and centre 50 give y = 60.
     */
    public static float getYPos(double angle, float radius, float centerPoint) {
        float yPos = 0f;
        if (angle < 0) {
            angle += 360;
        } else if (angle >= 360) {
            angle -= 360;
        }
        if (0 <= angle && angle <= 90) {
            yPos = (float) (centerPoint - radius * Math.cos(Math.PI * angle / 180));
        } else if (90 < angle && angle <= 180) {
            yPos = (float) (centerPoint + radius * Math.cos(Math.PI * (180 - angle) / 180));
        } else if (180 < angle && angle <= 270) {
            yPos = (float) (centerPoint + radius * Math.sin(Math.PI * (270 - angle) / 180));
        } else if (270 < angle && angle < 360) {
            yPos = (float) (centerPoint - radius * Math.cos(Math.PI * (360 - angle) / 180));
        }
        return yPos;
    }


    /**
     * Gives the x of the point where a ray from the centre at this angle meets the square's edge.
     * The edges sit at 0 and 2 * centerPoint, so half should equal centerPoint. With half = centre
     * = 100, 30 degrees gives 100 + 100 * tan 30 ≈ 157.7 on the top edge, and 90 degrees gives the
     * right edge at 200.
     */
    public static float getXPos_Rec(double angle, float half, float centerPoint) {
        float xPos_Rec = 0f;
        if (angle < 0) {
            angle += 360;
        } else if (angle >= 360) {
            angle -= 360;
        }
        if (0 <= angle && angle <= 45) {
            xPos_Rec = (float) (centerPoint + half * Math.tan(Math.PI * angle / 180));
        } else if (45 < angle && angle <= 135) {
            xPos_Rec = 2 * centerPoint;
        } else if (135 < angle && angle <= 225) {
            xPos_Rec = (float) (centerPoint - half * Math.tan(Math.PI * (angle - 180) / 180));
        } else if (225 < angle && angle < 315) {
            xPos_Rec = 0f;
        } else if (315 <= angle && angle < 360) {
            xPos_Rec = (float) (centerPoint + half * Math.tan(Math.PI * angle / 180));
        }
        return xPos_Rec;
    }

    /**
     * This is the y partner of getXPos_Rec, and the square's corners fall at 45, 135, 225 and 315
     * degrees. For example, 300 degrees with half = centre = 100 gives 100 + 100 * tan(-30) ≈ 42.3
     * on the left edge.
     */
    public static float getYPos_Rec(double angle, float half, float centerPoint) {
        float yPos_Rec = 0f;
        if (angle < 0) {
            angle += 360;
        } else if (angle >= 360) {
            angle -= 360;
        }
        if (0 <= angle && angle <= 45) {
            yPos_Rec = 0f;
        } else if (45 < angle && angle <= 135) {
            yPos_Rec = (float) (centerPoint + half * Math.tan(Math.PI * (angle - 90) / 180));
        } else if (135 < angle && angle <= 225) {
            yPos_Rec = 2 * centerPoint;
        } else if (225 < angle && angle < 315) {
            yPos_Rec = (float) (centerPoint + half * Math.tan(Math.PI * (270 - angle) / 180));
        } else if (315 <= angle && angle < 360) {
            yPos_Rec = 0f;
        }
        return yPos_Rec;
    }

    /**
     * Scales both sides by birdSize and recycles the input whenever a new bitmap comes back, so
     * the caller must use only the returned bitmap. A factor of exactly 1 returns the input
     * untouched.
     */
    private static Bitmap getSparrowBmp(Bitmap bmp, float birdSize){
        if(birdSize != 1) {
            int width = (int) (bmp.getWidth() * birdSize);
            int height = (int) (bmp.getHeight() * birdSize);
            // Each side is clamped to at least 1 pixel: a 40x30 bitmap at 0.01 would truncate to
            // 0x0 and becomes 1x1 instead.
            if (width <= 0) {
                width = 1;
            }
            if (height <= 0) {
                height = 1;
            }
            Bitmap temp = Bitmap.createScaledBitmap(bmp, width, height, true);
            // Comparing with the input matters because createScaledBitmap can hand back the same
            // object, which must not be recycled.
            if (temp != null && !temp.equals(bmp)) {
                bmp.recycle();
            }
            bmp = temp;
        }
        return bmp;
    }

    /**
     * Chooses one of seven drawables from the reading, with "-/-" treated like the lowest band.
     * The bands are 0–50, 51–100, 101–149, 150–199, 200–299 and 300–500, and anything else,
     * including negatives, falls to pm_7. For example, 120 picks pm_3, and the result is then
     * scaled by birdSize.
     */
    public static Bitmap getAirPollutionBmp(Context context, String airPollutionValue,float birdSize) {
        Bitmap bmp = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDensity = CommonUtils.getDensity();
        if (airPollutionValue.equalsIgnoreCase("-/-")){
            bmp=  BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.pm_1,options);
        }else{
            // Any string other than "-/-" must be an integer; otherwise parseInt throws
            // NumberFormatException out of this method.
            int value = Integer.parseInt(airPollutionValue);
            if (value>=0 && value<=50){
                bmp=  BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.pm_1,options);
            } else if (value>50 && value<=100){
                bmp=  BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.pm_2,options);
            } else if (value>100 && value<150){
                bmp=  BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.pm_3,options);
            } else if (value>=150 && value<200){
                bmp=  BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.pm_4,options);
            } else if (value>=200 && value<300){
                bmp=  BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.pm_5,options);
            } else if (value>=300 && value<=500){
                bmp=  BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.pm_6,options);
            } else {
                bmp = BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.pm_7, options);
            }
        }

        return getSparrowBmp(bmp,birdSize);
    }
    /**
     * Same bands and "-/-" handling as getAirPollutionBmp, but each band picks its _am drawable.
     */
    public static Bitmap getAmAirPollutionBmp(Context context, String airPollutionValue,float birdSize) {
        Bitmap bmp = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDensity = CommonUtils.getDensity();
        if (airPollutionValue.equalsIgnoreCase("-/-")){
            bmp=  BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.pm_1_am,options);
        }else{
            int value = Integer.parseInt(airPollutionValue);
            if (value>=0 && value<=50){
                bmp=  BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.pm_1_am,options);
            } else if (value>50 && value<=100){
                bmp=  BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.pm_2_am,options);
            } else if (value>100 && value<150){
                bmp=  BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.pm_3_am,options);
            } else if (value>=150 && value<200){
                bmp=  BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.pm_4_am,options);
            } else if (value>=200 && value<300){
                bmp=  BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.pm_5_am,options);
            } else if (value>=300 && value<=500){
                bmp=  BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.pm_6_am,options);
            } else {
                bmp = BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.pm_7_am, options);
            }
        }

        return getSparrowBmp(bmp,birdSize);
    }

    /**
     * For each event it cuts a wedge of the dial bitmap, from the start angle clockwise to the end
     * angle, and copies it onto a new transparent square. It returns that square, or null when
     * there are no events.
     */
    public static Bitmap getCalendarInfo(ArrayList<EventTime> events, Bitmap bitmap) {

        // 获取图片的宽
        int width = bitmap.getWidth();
        // The output is (width/2)*2 on each side, so an odd width loses one column and the input's
        // height is not used.
        int half = width / 2;
        Bitmap calBitmap = null;
        if (events != null && events.size() > 0) {
            // 创建新的位图
            calBitmap = Bitmap.createBitmap(half * 2, half * 2,
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(calBitmap);

            // 固定新图的背景为透明
            Paint p = new Paint();
            // The new ARGB_8888 bitmap is drawn over with a zero-alpha paint, so it stays fully
            // transparent.
            p.setAlpha(0);
            canvas.drawRect(0, 0, calBitmap.getWidth(), calBitmap.getHeight(),p);

            for (int i = 0; i < events.size(); i++) {
                int startPosition = Integer.parseInt(events.get(i).getStart());
                int endPosition = Integer.parseInt(events.get(i).getEnd());
                // Positions are folded once by 720, and any value still outside 0–719, such as a
                // negative one, makes the event be skipped.
                if (startPosition >= 720) {
                    startPosition -= 720;
                }
                if (endPosition >= 720) {
                    endPosition -= 720;
                }
                if (0<=startPosition && startPosition<720 && 0<=endPosition && endPosition<720) {

                    // Two positions make one degree: start 90 and end 270 give 45 and 135 degrees.
                    double startAngle = startPosition / 2.0;
                    double endAngle = endPosition / 2.0;
                    double sweepAngle = endAngle - startAngle;
                    // A wedge that crosses the top wraps around: start 600 (300 degrees) and end
                    // 60 (30 degrees) give -270 + 360 = 90.
                    if (0 > sweepAngle) {
                        sweepAngle = sweepAngle + 360;
                    }
                    float startX = getXPos_Rec(startAngle, half, half);
                    float startY = getYPos_Rec(startAngle, half, half);
                    float endX = getXPos_Rec(endAngle, half, half);
                    float endY = getYPos_Rec(endAngle, half, half);

                    // Building a Canvas on the input requires that bitmap to be mutable.
                    Canvas can = new Canvas(bitmap);
                    Path path = new Path();
                    // The wedge outline runs from the end point to the centre, then to the start
                    // point, then along the square's border back to the end point.
                    path.moveTo(endX, endY);
                    path.lineTo(half, half);
                    path.lineTo(startX, startY);
                    // If both points lie on the same edge within a quarter turn, no square corner
                    // lies between them, so the wedge closes straight back to the end point.
                    if ((startX == endX || startY == endY) && sweepAngle <= 90) {
                        path.lineTo(endX, endY);
                    } else {
                        // Otherwise the path walks clockwise from the start point's edge through
                        // the top-right, bottom-right, bottom-left and top-left corners until it
                        // reaches the end point's edge. For example, start (0, 42.3) on the left
                        // edge and end (157.7, 0) on the top edge add only the corner (0, 0).
                        if (0 == startY) { // 第一象限起始点
                            path.lineTo(2 * half, 0f);
                            if (endY == 2 * half) {
                                path.lineTo(2 * half, 2 * half);
                            } else if (endX == 0) {
                                path.lineTo(2 * half, 2 * half);
                                path.lineTo(0, 2 * half);
                            } else if (endY == 0) { // 1 2 3 4
                                path.lineTo(2 * half, 2 * half);
                                path.lineTo(0, 2 * half);
                                path.lineTo(0, 0f);
                            }
                        } else if (startX == 2 * half) { // 第二象限起始点
                            path.lineTo(2 * half, 2 * half);
                            if (endX == 0) {
                                path.lineTo(0, 2 * half);
                            } else if (endY == 0) { // 2 3 4 1
                                path.lineTo(0, 2 * half);
                                path.lineTo(0, 0f);
                            } else if (endX == 2 * half) {
                                path.lineTo(0, 2 * half);
                                path.lineTo(0, 0f);
                                path.lineTo(2 * half, 0f);
                            }
                        } else if (startY == 2 * half) { // 第三象限起始点 3 4 1 2
                            path.lineTo(0, 2 * half);
                            if (endY == 0) { // 3 4 1
                                path.lineTo(0, 0f);
                            } else if (endX == 2 * half) {
                                path.lineTo(0, 0f);
                                path.lineTo(2 * half, 0f);
                            } else if (endY == 2 * half) {
                                path.lineTo(0, 0f);
                                path.lineTo(2 * half, 0f);
                                path.lineTo(2 * half, 2 * half);
                            }
                        } else if (startX == 0) {
                            path.lineTo(0, 0f);
                            if (endX == 2 * half) {
                                path.lineTo(2 * half, 0f);
                            } else if (endY == 2 * half) {
                                path.lineTo(2 * half, 0f);
                                path.lineTo(2 * half, 2 * half);
                            } else if (endX == 0) {
                                path.lineTo(2 * half, 0f);
                                path.lineTo(2 * half, 2 * half);
                                path.lineTo(0, 2 * half);
                            }
                        }
                        path.lineTo(endX, endY);
                    }
                    path.close();

                    // 设定要填充的颜色
                    Paint paint = new Paint();
                    paint.setAntiAlias(true);
                    paint.setDither(true);
                    paint.setColor(Color.GREEN);

                    // With the paint still at alpha 0, drawing on the source leaves its pixels
                    // unchanged. The clip set here gives rect, the wedge's bounding box, which
                    // serves as both source and destination of the copy.
                    can.clipPath(path, Region.Op.REPLACE);
                    can.drawPath(path,p);
                    Rect rect = can.getClipBounds();

                    // REPLACE discards the previous event's clip, so each wedge is copied on its
                    // own rather than intersected with earlier ones.
                    canvas.clipPath(path, Region.Op.REPLACE);
                    canvas.drawBitmap(bitmap, rect, rect, paint);
                }
            }
        }

        // The input is recycled on every path, even when no events were given, so the caller must
        // not use it again.
        bitmap.recycle();
        return calBitmap;
    }

    /**
     * Looks in the expansion file for moduleName with .webp first and .png second. Options, when
     * given, are applied while decoding and the result is then scaled by scale. Any decoding error
     * is logged and leaves the result null.
     */
    public static Bitmap readBitMap(ZipResourceFile expansionFile,
                                    String moduleName, BitmapFactory.Options options, Context context, int id, float scale) {
        Bitmap result = null;
        InputStream is = null;
        if (expansionFile != null) {
            try {
                is = expansionFile.getInputStream(moduleName + ".webp");
                if(is ==null) {
                    is = expansionFile.getInputStream(moduleName + ".png");
                }
                // Without options the decoded bitmap is returned at its stored size, and scale is
                // ignored.
                if (options == null) {
                    result = BitmapFactory.decodeStream(is);
                } else {
                    result = BitmapFactory.decodeStream(is, null, options);
                    result = getSparrowBmp(result,scale);
                }
            } catch (Exception e) {
                Log.e(TAG, "readBitMap error " + moduleName);
            }finally {
                if(is!=null) {
                    try {
                        is.close();
                    }catch (Exception e) {
                        Log.e(TAG, "readBitMap error " + moduleName);
                    }
                }
            }
        }

        // When no bitmap was produced for a non-empty module name, including when expansionFile is
        // null, a broadcast carrying the id under "module_type" is sent so another component can
        // fetch the module.
        if(result == null&& moduleName!=null&&!moduleName.equals("")){
            Log.d(TAG, "readBitMap failed,id:"+id + " WATCH_FACE_MODULE_NEED_DOWNLOAD");
            Intent intent = new Intent("com.teltario.wear.watchface.module.need.download");
            intent.putExtra("module_type", id);
            context.sendBroadcast(intent);
        }
        return result;
    }

    /**
     * Decodes the file at full size, then stretches it to exactly reqWidth x reqHeight without
     * keeping the aspect ratio. A null path or an undecodable file gives null.
     */
    public static Bitmap loadBitmapFromPath(String backgroundPath, int reqWidth, int reqHeight) {
        Bitmap picture = null;
        if(backgroundPath != null) {
            Log.d(TAG,"loadBitmapFromPath path:"+backgroundPath);
            Bitmap temp = BitmapFactory.decodeFile(backgroundPath);
            if(temp !=null){
                Log.d(TAG,"loadBitmapFromPath temp != null");
                picture = Bitmap.createScaledBitmap(temp, reqWidth, reqHeight, true);
                // The full-size decode is recycled only when scaling produced a separate object,
                // so the returned bitmap is never recycled here.
                if (picture != null && !picture.equals(temp)) {
                    temp.recycle();
                }
            }
        }
        return picture;
    }

    /**
     * Uses RGB_565 only for drawables that report OPAQUE and ARGB_8888 otherwise. The drawable
     * needs positive intrinsic width and height, because createBitmap rejects anything else.
     */
    public static Bitmap drawableToBitmap(Drawable drawable){
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight(),
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888:Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0,0,drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * A null path throws from the File constructor instead of returning false.
     */
    public static boolean isFileExist(String backgroundPath) {
        return new File(backgroundPath).exists();
    }

}
