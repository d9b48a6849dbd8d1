/*
 * Registered as the SurfaceView shadow, it gives each view one Holder whose lockCanvas draws into
 * a single ARGB_8888 bitmap made at the view's size on the first lock. Posting a canvas does
 * nothing, so whatever was drawn stays in the bitmap, and surface callbacks run only when a test
 * calls created().
 */
package com.cyrovex.unblockme;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the device's surface from the host side: the holder draws into a Bitmap of the
 * view's size and reports that frame. Tests call created() as Android would.
 */
@Implements(SurfaceView.class)
public class BitmapSurfaceShadow extends ShadowSurfaceView {
    @RealObject
    private SurfaceView surfaceView;
    private final Holder holder = new Holder();

    @Implementation
    protected SurfaceHolder getHolder() {
        return holder;
    }

    public class Holder implements SurfaceHolder {
        private final List<Callback> callbacks = new ArrayList<>();
        private Bitmap bitmap;

        public void created() {
            // Iterates a copy so a callback may add or remove callbacks while surfaceCreated runs.
            for (Callback callback : new ArrayList<>(callbacks)) {
                callback.surfaceCreated(this);
            }
        }

        @Override
        public Canvas lockCanvas() {
            // Made once, at the view's size at the first lock; a later change of view size keeps
            // the first bitmap.
            if (bitmap == null) {
                bitmap = Bitmap.createBitmap(surfaceView.getWidth(), surfaceView.getHeight(), Bitmap.Config.ARGB_8888);
            }
            return new Canvas(bitmap);
        }

        @Override
        public Canvas lockCanvas(Rect dirty) {
            // The dirty rectangle is ignored and the whole bitmap is handed out.
            return lockCanvas();
        }

        @Override
        public Rect getSurfaceFrame() {
            return new Rect(0, 0, surfaceView.getWidth(), surfaceView.getHeight());
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
        }

        @Override
        public void addCallback(Callback callback) {
            callbacks.add(callback);
        }

        @Override
        public void removeCallback(Callback callback) {
            callbacks.remove(callback);
        }

        @Override
        public boolean isCreating() {
            // The surface is never reported as in the middle of being made.
            return false;
        }

        @Override
        public void setType(int type) {
        }

        @Override
        public void setFixedSize(int width, int height) {
        }

        @Override
        public void setSizeFromLayout() {
        }

        @Override
        public void setFormat(int format) {
        }

        @Override
        public void setKeepScreenOn(boolean screenOn) {
        }

        @Override
        public Surface getSurface() {
            // No real Surface exists on the host, so callers that ask for one get null.
            return null;
        }
    }
}
