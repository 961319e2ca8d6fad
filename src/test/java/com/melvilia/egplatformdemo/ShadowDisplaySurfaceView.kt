package com.melvilia.egplatformdemo

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowSurfaceView

/**
 * A SurfaceView with a surface, as a display gives one (Robolectric's has none: its holder's
 * surface is null and it cannot lock a canvas). Frames are drawn into a bitmap of the view's size.
 * Registered in robolectric.properties.
 */
@Implements(SurfaceView::class)
class ShadowDisplaySurfaceView : ShadowSurfaceView() {
    private var bitmap: Bitmap? = null
    private val display = object : SurfaceHolder {
        private val callbacks = mutableSetOf<SurfaceHolder.Callback>()
        private val surface = object : Surface() { override fun isValid() = true }

        override fun addCallback(callback: SurfaceHolder.Callback) { callbacks.add(callback) }
        override fun removeCallback(callback: SurfaceHolder.Callback) { callbacks.remove(callback) }
        override fun isCreating() = false
        @Deprecated("") override fun setType(type: Int) {}
        override fun setFixedSize(width: Int, height: Int) {}
        override fun setSizeFromLayout() {}
        override fun setFormat(format: Int) {}
        override fun setKeepScreenOn(screenOn: Boolean) {}
        override fun lockCanvas(): Canvas {
            val w = maxOf(realView.width, 1)
            val h = maxOf(realView.height, 1)
            val b = bitmap?.takeIf { it.width == w && it.height == h }
                ?: Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).also { bitmap = it }
            return Canvas(b)
        }
        override fun lockCanvas(dirty: Rect?): Canvas = lockCanvas()
        override fun lockHardwareCanvas(): Canvas = lockCanvas()
        override fun unlockCanvasAndPost(canvas: Canvas) {}
        override fun getSurfaceFrame() = Rect(0, 0, realView.width, realView.height)
        override fun getSurface(): Surface = surface
    }

    @Implementation
    override fun getHolder(): SurfaceHolder = display

    /** The last frame shows where the view is drawn (screenshots), as the display composes it. */
    @Implementation
    protected fun dispatchDraw(canvas: Canvas) {
        bitmap?.let { canvas.drawBitmap(it, 0f, 0f, null) }
    }
}
