/*
 * Lazily creates and caches Typeface objects, either by loading font files bundled in the app's
 * assets through an AssetManager or by asking the system for a named font family and style. Every
 * cache field is static, so a typeface is shared by all callers and built at most once per
 * process. Each getter checks its field, creates the typeface on the first call and returns the
 * cached object afterwards. Two getters pick their source by platform level: the medium face falls
 * back to a bundled file on older releases, and the thin face falls back to regular sans-serif.
 */
package com.teltario.wear.watchfacemodulemgr.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Build;

public class TypefaceUtils {

    /**
     * Static caches, one per face; null means not created yet. Being static, they are shared by
     * every caller and are not tied to the singleton instance.
     */
    private static Typeface mLightTypeface = null;
    private static Typeface mMediumTypeface = null;
    private static Typeface mIconFontTypeface = null;
    private static Typeface mIconRegularTypeface = null;
    private static Typeface mItalicTypeface = null;
    private static Typeface mLightItalicTypeface = null;
    private static Typeface mRobotoBoldTypeface = null;
    private static Typeface mRobotoThinTypeface = null;
    private static Typeface mRobotoRegularTypeface = null;
    private static Typeface mDuncanTypeface = null;
    private static Typeface mCondensedTypeface = null;
    private static Typeface mCondensedBoldTypeface = null;

    private static Typeface mDuncanIconTypeface = null;
    private static Typeface mTrajanProBold = null;
    private static Typeface mZWRegular = null;
    private static Typeface mZWNRegular = null;

    private static Typeface mAlice = null;

    /**
     * Taken from the application context in getInstance, so the singleton does not hold on to an
     * Activity.
     */
    private final AssetManager mAssetManager;

    /**
     * Process-wide instance created by the first getInstance call.
     */
    private static TypefaceUtils mTypefaceUtils = null;


    private TypefaceUtils(Context context) {
        mAssetManager = context.getAssets();
    }

    /**
     * The first call creates the instance from the application context, and later calls ignore
     * their argument. The null check is not synchronized, so the first call is expected to come
     * from one thread.
     */
    public static TypefaceUtils getInstance(Context context) {
        if (mTypefaceUtils == null) {
            mTypefaceUtils = new TypefaceUtils(context.getApplicationContext());
        }
        return mTypefaceUtils;
    }

    /**
     * Asset-backed getters read the file only on first use. If the asset cannot be loaded,
     * createFromAsset throws, the field stays null, and the next call tries again.
     */
    public Typeface getAliceTypeFace() {
        if (mAlice == null) {
            mAlice = Typeface.createFromAsset(mAssetManager, "fonts/asushAliceInWonderland-Medi.otf");
        }
        return mAlice;
    }

    public Typeface getDuncanFace() {
        if (mDuncanTypeface == null) {
            mDuncanTypeface = Typeface.createFromAsset(mAssetManager, "fonts/DuncanNum-Regular.ttf");
        }
        return mDuncanTypeface;
    }

    public Typeface getDuncanIconTypeface() {
        if (mDuncanIconTypeface == null) {
            mDuncanIconTypeface = Typeface.createFromAsset(mAssetManager, "fonts/ASUSWatchIcoDuncan-Regular.ttf");
        }
        return mDuncanIconTypeface;
    }

    public Typeface getIconFontTypeface() {
        if (mIconFontTypeface == null) {
            mIconFontTypeface = Typeface.createFromAsset(mAssetManager, "fonts/ASUSWatchIcon-Regular.ttf");
        }
        return mIconFontTypeface;
    }

    public Typeface getIconRegularTypeface() {
        if (mIconRegularTypeface == null) {
            mIconRegularTypeface = Typeface.createFromAsset(mAssetManager, "fonts/AsusWatchFontFor-Regular.ttf");
        }
        return mIconRegularTypeface;
    }

    /**
     * System-family getters combine a family name with a style flag, so "sans-serif" with ITALIC
     * and "sans-serif-light" with ITALIC are cached as separate objects.
     */
    public Typeface getItalicFace() {
        if (mItalicTypeface == null) {
            mItalicTypeface = Typeface.create("sans-serif", Typeface.ITALIC);
        }
        return mItalicTypeface;
    }

    public Typeface getLightItalicFace() {
        if (mLightItalicTypeface == null) {
            mLightItalicTypeface = Typeface.create("sans-serif-light", Typeface.ITALIC);
        }
        return mLightItalicTypeface;
    }

    public Typeface getLightTypeface() {
        if (mLightTypeface == null) {
            mLightTypeface = Typeface.create("sans-serif-light",  Typeface.NORMAL);
        }
        return mLightTypeface;
    }

    public Typeface getMediumTypeface() {
        if (mMediumTypeface == null) {
            // SDK_INT above KITKAT_WATCH (API 20), so API 21 and later, uses the system medium
            // family. API 20 and below load the bundled medium font file from assets.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
                mMediumTypeface = Typeface.create("sans-serif-medium", Typeface.NORMAL);
            } else {
                mMediumTypeface = Typeface.createFromAsset(mAssetManager, "fonts/Roboto-Medium.ttf");
            }

        }
        return mMediumTypeface;
    }

    public Typeface getRobotoBoldface() {
        if (mRobotoBoldTypeface == null) {
            mRobotoBoldTypeface = Typeface.create("sans-serif", Typeface.BOLD);
        }
        return  mRobotoBoldTypeface;
    }

    public Typeface getRobotoCondensedBoldFace() {
        if (mCondensedBoldTypeface == null) {
            mCondensedBoldTypeface = Typeface.create("sans-serif-condensed", Typeface.BOLD);
        }
        return mCondensedBoldTypeface;
    }

    public Typeface getRobotoCondensedFace() {
        if (mCondensedTypeface == null) {
            mCondensedTypeface = Typeface.create("sans-serif-condensed", Typeface.NORMAL);
        }
        return mCondensedTypeface;
    }

    public Typeface getRobotoRegularTypeFace() {
        if (mRobotoRegularTypeface == null) {
            mRobotoRegularTypeface = Typeface.create("sans-serif", Typeface.NORMAL);
        }
        return mRobotoRegularTypeface;
    }

    public Typeface getRobotoThinTypeFace() {
        if (mRobotoThinTypeface == null) {
            // Above JELLY_BEAN_MR2 (API 18), so API 19 and later, the system thin family is used.
            // Older releases get plain sans-serif, which makes this the same style that
            // getRobotoRegularTypeFace returns.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
                mRobotoThinTypeface = Typeface.create("sans-serif-thin", Typeface.NORMAL);
            } else {
                mRobotoThinTypeface = Typeface.create("sans-serif", Typeface.NORMAL);
            }
        }
        return mRobotoThinTypeface;
    }

    public Typeface getTrajanProBold() {
        if (mTrajanProBold == null) {
            mTrajanProBold = Typeface.createFromAsset(mAssetManager, "fonts/TrajanPro-Bold.otf");
        }
        return mTrajanProBold;
    }

    /**
     * The last few getters all follow the same lazy asset pattern as getAliceTypeFace.
     */
    public Typeface getZWNRegularTypeFace() {
        if (mZWNRegular == null) {
            mZWNRegular = Typeface.createFromAsset(mAssetManager, "fonts/ZWN-Regular.ttf");
        }
        return mZWNRegular;
    }

    public Typeface getZWRegularTypeFace() {
        if (mZWRegular == null) {
            mZWRegular = Typeface.createFromAsset(mAssetManager, "fonts/ZW-Regular.ttf");
        }
        return mZWRegular;
    }
}
