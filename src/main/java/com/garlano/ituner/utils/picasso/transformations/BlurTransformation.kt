package com.garlano.ituner.utils.picasso.transformations

import android.graphics.Bitmap
import com.squareup.picasso.Transformation

/**
 * Blurs an image for a background of the given size: the image is scaled down to a quarter of it
 * and box-blurred with the given radius. A zero size (a view not laid out yet) keeps the image's
 * own size.
 */
class BlurTransformation(private val width: Int, private val height: Int, private val radius: Int) : Transformation {

    override fun transform(source: Bitmap): Bitmap {
        // The target is a quarter of the requested size, with at least 1 pixel. For example, width
        // 1080 gives 270, width 0 uses the source width, and width 3 gives 1.
        val targetWidth = ((if (width > 0) width else source.width) / 4).coerceAtLeast(1)
        val targetHeight = ((if (height > 0) height else source.height) / 4).coerceAtLeast(1)
        val scaled = Bitmap.createScaledBitmap(source, targetWidth, targetHeight, true)
        // Picasso expects the source to be recycled when a new bitmap is returned.
        // createScaledBitmap may hand back the source itself when the size is unchanged, so only a
        // different bitmap frees it.
        if (scaled != source) source.recycle()

        val pixels = IntArray(targetWidth * targetHeight)
        scaled.getPixels(pixels, 0, targetWidth, 0, 0, targetWidth, targetHeight)
        // The first pass runs along rows (step 1); the second runs down columns (step targetWidth,
        // lines one pixel apart). Together the two passes blur a square window.
        val blurred = boxBlur(boxBlur(pixels, targetWidth, targetHeight, 1, targetWidth), targetHeight, targetWidth, targetWidth, 1)
        val result = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888)
        result.setPixels(blurred, 0, targetWidth, 0, 0, targetWidth, targetHeight)
        // The pixels were copied out above, so the scaled bitmap is no longer needed; the result
        // is a separate bitmap.
        scaled.recycle()
        return result
    }

    /** Averages each pixel with its neighbours within the radius along one direction. */
    private fun boxBlur(pixels: IntArray, lines: Int, length: Int, step: Int, lineStep: Int): IntArray {
        val out = IntArray(pixels.size)
        for (line in 0 until lines) {
            for (i in 0 until length) {
                var a = 0; var r = 0; var g = 0; var b = 0; var n = 0
                // The window is clipped at the edges, so edge pixels average fewer neighbours. For
                // example, radius 2 at i = 0 averages 3 pixels, not 5.
                for (k in (i - radius).coerceAtLeast(0)..(i + radius).coerceAtMost(length - 1)) {
                    val p = pixels[line * lineStep + k * step]
                    // ushr for alpha avoids sign extension: with shr, a pixel whose alpha is 255
                    // would give -1.
                    a += p ushr 24; r += p shr 16 and 0xff; g += p shr 8 and 0xff; b += p and 0xff; n++
                }
                out[line * lineStep + i * step] = (a / n shl 24) or (r / n shl 16) or (g / n shl 8) or (b / n)
            }
        }
        return out
    }

    /**
     * The key holds every parameter, so Picasso caches each size and radius separately.
     */
    override fun key() = "blur(${width}x$height,$radius)"
}
