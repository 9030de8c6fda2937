/*
 * Provides a watch face engine that chooses its drawing module by screen shape. On non-round
 * screens it also checks whether the holiday theme is on and which special holiday applies today.
 * It sets status bar and hotword indicator placement after the base onCreate, and asks for a
 * redraw whenever an item changes.
 */
package com.teltario.wear.watchface.ui.holiday;

import android.os.Bundle;
import android.view.Gravity;
import android.view.SurfaceHolder;

import com.teltario.wear.watchface.datacenter.DataCenterHelper;
import com.teltario.wear.watchface.ui.circle.live_c;
import com.teltario.wear.watchface.ui.modules.holiday.HolidayNormal;
import com.teltario.wear.watchface.ui.modules.holiday.HolidayValentine;
import com.teltario.wear.watchface.ui.modules.holiday.Monthers;
import com.teltario.wear.watchface.ui.typeBase.WatchFaceServiceBase;
import com.teltario.wear.watchfacedatalayer.watchface.SingleConfig;
import com.teltario.wear.watchfacemodulemgr.WatchFaceModuleBase;
import com.teltario.wear.watchfacemodulemgr.utils.TimeUtils;

public class HolidayService extends WatchFaceServiceBase {
    @Override
    public Engine onCreateEngine() {
        return new Engine();
    }

    private class Engine extends WatchFaceServiceBase.Engine {

        @Override
        protected int getWatchFaceID() {
            return 13;
        }

        /**
         * A new module is built on every call. Round screens always get live_c and never reach the
         * holiday check.
         */
        @Override
        protected WatchFaceModuleBase getWatchFaceObject() {
            DataCenterHelper.getInstance();
            WatchFaceModuleBase object;
            if (DataCenterHelper.getWatchIsRound()) {
                object = new live_c();
            } else {
                // Stays "Normal" unless the holiday theme is enabled and TimeUtils reports a
                // special holiday. For example, with the theme off, the chain below falls through
                // to HolidayNormal.
                String currentHoliday = "Normal";
                if (DataCenterHelper.getInstance().getIsHolidayTheme()) {
                    if (TimeUtils.isSpecialHoliday(mContext)) {
                        currentHoliday = SingleConfig.getHolidayNameFromIndex(TimeUtils
                                .getSpecialHoliday(mContext));
                    }
                }
                // Only the exact names "Valentines" and "Monthers" get their own modules. Any
                // other name returned for a holiday index also ends in HolidayNormal.
                if (currentHoliday.equals("Valentines")) {
                    object = new HolidayValentine();
                } else if (currentHoliday.equals("Monthers")) {
                    object = new Monthers();
                } else {    
                    object = new HolidayNormal();
                }
            }
            return object;
        }

        @Override
        public void onCreate(SurfaceHolder holder) {
            super.onCreate(holder);

            mWatchFaceBuilder.setStatusBarGravity(Gravity.FILL_VERTICAL | Gravity.CENTER_HORIZONTAL)
                    .setHotwordIndicatorGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            setWatchFaceStyle(mWatchFaceBuilder.build());
        }

        @Override
        public void onItemChange(String itemName, Bundle bundle) {
            super.onItemChange(itemName, bundle);
            // Asks for a redraw after the base class has handled the change, so the face is
            // repainted with the new item.
            postInvalidate();
        }

    }
}
