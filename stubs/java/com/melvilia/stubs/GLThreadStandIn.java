package com.melvilia.stubs;

import android.content.Context;
import android.content.ContextWrapper;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import com.melvilia.egplatformdemo.ShadowDrawnSurfaceView;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

/**
 * A plain stand-in for GLSurfaceView's GL thread, which Robolectric cannot run (there is no EGL
 * surface). Not the platform's code: the shadow of GLSurfaceView, named in robolectric.properties.
 * setRenderer keeps the renderer and starts no thread. While the view is resumed and attached, the
 * main looper calls the renderer's onSurfaceCreated and onSurfaceChanged once (with the view's
 * size), then onDrawFrame every 16 ms of the app's clock. GLES20 calls do nothing under
 * Robolectric (Robolectric's own shadow hands out texture, shader and program names). It extends
 * the runner's SurfaceView shadow, as a GLSurfaceView is a SurfaceView.
 */
@Implements(GLSurfaceView.class)
public class GLThreadStandIn extends ShadowDrawnSurfaceView {
    @RealObject private GLSurfaceView view;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Runnable frame = this::frame;
    private GLSurfaceView.Renderer renderer;
    private int renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY;
    private boolean paused, created, scheduled, wasAttached;

    /**
     * Robolectric gives activities an application's base context, which has no display
     * (Context.getDisplay throws, where a renderer reads the refresh rate). The GL view's context
     * gets one, as an activity's has on a device.
     */
    @Implementation protected void __constructor__(Context context) {
        Shadow.invokeConstructor(GLSurfaceView.class, view, ReflectionHelpers.ClassParameter.from(Context.class, context));
        Context base = context;
        while (base instanceof ContextWrapper) base = ((ContextWrapper) base).getBaseContext();
        ReflectionHelpers.setField(base, "mContextType", ReflectionHelpers.getStaticField(base.getClass(), "CONTEXT_TYPE_ACTIVITY"));
    }

    @Implementation protected void setRenderer(GLSurfaceView.Renderer renderer) { this.renderer = renderer; schedule(); }
    @Implementation protected void setRenderMode(int renderMode) { this.renderMode = renderMode; }
    @Implementation protected int getRenderMode() { return renderMode; }
    @Implementation protected void requestRender() { schedule(); }
    @Implementation protected void queueEvent(Runnable r) { main.post(r); }
    @Implementation protected void onPause() { paused = true; }
    @Implementation protected void onResume() { paused = false; schedule(); }

    private void schedule() {
        if (scheduled || renderer == null) return;
        scheduled = true;
        main.postDelayed(frame, 16);
    }

    private void frame() {
        scheduled = false;
        if (paused) return;
        // Before its first layout the view waits for a surface; once taken off the window it stops.
        if (!view.isAttachedToWindow() || view.getWidth() == 0) {
            if (!wasAttached) schedule();
            return;
        }
        wasAttached = true;
        if (!created) {
            created = true;
            renderer.onSurfaceCreated(null, null);
            renderer.onSurfaceChanged(null, view.getWidth(), view.getHeight());
        }
        renderer.onDrawFrame(null);
        if (renderMode == GLSurfaceView.RENDERMODE_CONTINUOUSLY) schedule();
    }
}
