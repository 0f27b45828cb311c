// Stand-in for the device's display surface under Robolectric, which draws no SurfaceView frames:
// a shadow of SurfaceView, registered for every run in robolectric.properties.
package com.norvelio.ladder;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.concurrent.locks.LockSupport;

/**
 * The surface is created when the view is attached to its window, and lost when it is detached; it
 * is never destroyed through the callbacks, since GameV then ends the process. lockCanvas lends a
 * canvas the size of the display, and unlockCanvasAndPost keeps a copy of it as the posted frame.
 */
@Implements(SurfaceView.class)
public class ShadowSurface extends ShadowSurfaceView {
    private final Holder surface = new Holder();
    private volatile Bitmap frame;

    @Implementation
    @Override
    protected SurfaceHolder getHolder() {
        return surface;
    }

    @Implementation
    @Override
    protected void onAttachedToWindow() {
        // Only surfaceCreated is called; a real surface also calls surfaceChanged at least once
        // after it.
        for (SurfaceHolder.Callback callback : surface.getCallbacks()) {
            callback.surfaceCreated(surface);
        }
    }

    /** The last frame posted, or null before the first. */
    public Bitmap getFrame() {
        return frame;
    }

    private class Holder extends FakeSurfaceHolder {
        private Bitmap drawing;

        @Override
        public Canvas lockCanvas() {
            // A real lockCanvas waits for the display, and gives no canvas once the surface is gone.
            LockSupport.parkNanos(4_000_000);
            if (!realView.isAttachedToWindow()) {
                return null;
            }
            if (drawing == null) {
                DisplayMetrics display = realView.getResources().getDisplayMetrics();
                drawing = Bitmap.createBitmap(display.widthPixels, display.heightPixels, Bitmap.Config.ARGB_8888);
            }
            return new Canvas(drawing);
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
            frame = drawing.copy(Bitmap.Config.ARGB_8888, false);
        }
    }
}
