package com.melvilia.egplatformdemo

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowSurfaceView

/**
 * A SurfaceView as on a device, for the games that draw their own frames (Block Out): its holder's
 * surface is valid and its canvas draws into a bitmap the size of the view (Robolectric's own holder
 * has no surface and no canvas). Registered in robolectric.properties.
 */
@Implements(SurfaceView::class)
class SurfaceViewShadow : ShadowSurfaceView() {
    @RealObject private lateinit var view: SurfaceView
    private val holder = Holder()

    @Implementation override fun getHolder(): SurfaceHolder = holder

    inner class Holder : FakeSurfaceHolder() {
        private val surface = object : Surface() { override fun isValid() = true }
        /** The last frame drawn. */
        var frame: Bitmap? = null

        override fun getSurface(): Surface = surface
        override fun lockCanvas(): Canvas {
            val w = maxOf(view.width, 1)
            val h = maxOf(view.height, 1)
            val bitmap = frame?.takeIf { it.width == w && it.height == h } ?: Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).also { frame = it }
            return Canvas(bitmap)
        }
        override fun lockCanvas(dirty: android.graphics.Rect?): Canvas = lockCanvas()
        override fun lockHardwareCanvas(): Canvas = lockCanvas()
        override fun unlockCanvasAndPost(canvas: Canvas) {}
    }
}
