// Replaces the Wearable Support Library's CanvasWatchFaceService (not served here), written from the
// callers in this tree: its engine draws through the SurfaceHolder given to onCreate(holder).
// invalidate() locks the holder's canvas, calls onDraw(canvas, surface frame) and posts the canvas;
// postInvalidate() does the same on the main thread; a changed surface is drawn again.
package android.support.wearable.watchface;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

public class CanvasWatchFaceService extends WatchFaceService {
    @Override
    public Engine onCreateEngine() {
        return new Engine();
    }

    public class Engine extends WatchFaceService.Engine {
        private final Handler mHandler = new Handler(Looper.getMainLooper());
        private final Runnable mDraw = new Runnable() {
            @Override
            public void run() {
                invalidate();
            }
        };

        /**
         * Draws at once on the calling thread in this stub, unlike the library, where invalidate()
         * only schedules a call to onDraw for the next frame.
         */
        public void invalidate() {
            SurfaceHolder holder = getHolder();
            if (holder == null) {
                return;
            }
            Canvas canvas = holder.lockCanvas();
            if (canvas == null) {
                return;
            }
            try {
                onDraw(canvas, holder.getSurfaceFrame());
            } finally {
                holder.unlockCanvasAndPost(canvas);
            }
        }

        public void postInvalidate() {
            mHandler.removeCallbacks(mDraw);
            mHandler.post(mDraw);
        }

        public void onDraw(Canvas canvas, Rect bounds) {
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            invalidate();
        }

        @Override
        public void onDestroy() {
            mHandler.removeCallbacks(mDraw);
            super.onDestroy();
        }
    }
}
