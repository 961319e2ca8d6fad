/*
 * ImageView helpers: a per-pixel transparency test on the shown bitmap, and loading an image from
 * app files with a fallback to a drawable resource.
 */
package com.melvilia.egplatform.extensions

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.melvilia.egplatform.model.game.EGGame
import java.io.File
import java.util.Locale

fun ImageView.isPointTransparent(x: Float, y: Float): Boolean {
    val bitmap = (this.drawable as BitmapDrawable).bitmap
    // Coordinates are bitmap pixels truncated to Int, and only a pixel equal to Color.TRANSPARENT
    // (all zero) counts.
    val pixel: Int =  (bitmap.getPixel(x.toInt(), y.toInt()))
    return pixel == Color.TRANSPARENT
}

fun ImageView.setImageFromDocs(context: Context, game: EGGame, fileName: String, fileType: String) {
    // For game id 7, fileName "bg" and fileType "png", the path is filesDir/egplatform/7/bg.png.
    val filePath = File(
        context.filesDir, String.format(Locale.US, "%s/%d/%s.%s", "egplatform", game.gameId, fileName, fileType)
    )
    val drawableResourceId = context.resIdByName(fileName, "drawable")
    if (filePath.exists()) {
        val bitmap = BitmapFactory.decodeFile(filePath.absolutePath)
        setImageBitmap(bitmap)
    } else {
        // The fallback looks up a drawable resource named fileName.
        val drawable = ContextCompat.getDrawable(context, drawableResourceId)
        setImageDrawable(drawable)
    }
}
