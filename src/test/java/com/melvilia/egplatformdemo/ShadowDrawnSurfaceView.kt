package com.melvilia.egplatformdemo

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowSurfaceView

/**
 * A SurfaceView as on a display (robolectric.properties names it): Robolectric's own holder has no
 * surface and no canvas, so a game that draws its frames on the holder could never run a frame.
 * Here the surface is valid while the view is attached, a locked canvas draws into a bitmap of the
 * view's size, and the view shows the last posted frame when the window is drawn.
 */
@Implements(SurfaceView::class)
open class ShadowDrawnSurfaceView : ShadowSurfaceView() {
    @RealObject private lateinit var view: SurfaceView
    private var frame: Bitmap? = null
    private var shown: Bitmap? = null

    private val holder = object : FakeSurfaceHolder() {
        private val surface = object : Surface() { override fun isValid() = view.isAttachedToWindow }
        override fun getSurface(): Surface = surface
        override fun getSurfaceFrame() = Rect(0, 0, view.width, view.height)
        override fun lockCanvas(): Canvas = lockCanvas(null)
        override fun lockHardwareCanvas(): Canvas = lockCanvas(null)
        override fun lockCanvas(dirty: Rect?): Canvas {
            val w = maxOf(view.width, 1)
            val h = maxOf(view.height, 1)
            val f = frame?.takeIf { it.width == w && it.height == h }
                ?: Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).also { frame = it }
            return Canvas(f)
        }
        override fun unlockCanvasAndPost(canvas: Canvas) { shown = frame }
    }

    @Implementation override fun getHolder(): SurfaceHolder = holder
    override fun getFakeSurfaceHolder(): FakeSurfaceHolder = holder
    @Implementation override fun onAttachedToWindow() {}
    @Implementation protected fun dispatchDraw(canvas: Canvas) { shown?.let { canvas.drawBitmap(it, 0f, 0f, null) } }
}
