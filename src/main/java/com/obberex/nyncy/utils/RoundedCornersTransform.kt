/*
 * A Glide bitmap transformation that centre-crops the source to the largest region with the target
 * aspect ratio and draws it with rounded corners into a pooled ARGB_8888 bitmap. The radius is
 * rescaled from output size to crop size. Corners whose flag is false are squared again by
 * painting plain rectangles over them with the same shader. The ID string drives equals, hashCode
 * and the disk cache key, so each radius and flag combination is cached separately.
 */
package com.obberex.nyncy.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.bumptech.glide.Glide
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapResource
import java.security.MessageDigest

/**
 * 裁剪圆角图片
 */
class RoundedCornersTransform(
    context: Context?,
    var radius: Float,
    //左上角
    var leftTop: Boolean = true,
    //右上角
    var rightTop: Boolean = true,
    //左下角
    var leftBottom: Boolean = true,
    //右下角
     var rightBottom: Boolean = true
) :
    Transformation<Bitmap> {
    /**
     * The constructor throws if context is null; the pool is resolved once here and reused for
     * every transform.
     */
    private val mBitmapPool: BitmapPool = Glide.get(context!!).bitmapPool

    override fun transform(context: Context, resource: Resource<Bitmap>, outWidth: Int, outHeight: Int
    ): Resource<Bitmap> {
        val source = resource.get()

        //计算出满足outWidth * outHeight 的最大的居中区域 再进行bitmap的裁剪
        var newWidth: Int
        var newHeight: Int
        // Landscape target example: out 200x100 on a 400x300 source gives 400x200. On a 400x150
        // source, 200 exceeds 150, so the fallback gives 150 height and 300 width.
        if (outWidth > outHeight) {
            val newOutWidth = outHeight.toFloat() / outWidth.toFloat()
            newWidth = source.width
            newHeight = (source.width * newOutWidth).toInt()
            if (newHeight > source.height) {
                val newOutHeight = outWidth.toFloat() / outHeight.toFloat()
                newHeight = source.height
                newWidth = (source.height * newOutHeight).toInt()
            }
        } else if (outWidth < outHeight) {
            val newOutHeight = outWidth.toFloat() / outHeight.toFloat()
            newHeight = source.height
            newWidth = (source.height * newOutHeight).toInt()
            if (newWidth > source.width) {
                val newOutWidth = outHeight.toFloat() / outWidth.toFloat()
                newWidth = source.width
                newHeight = (source.width * newOutWidth).toInt()
            }
        } else {
            // A square target takes the shorter source side for both dimensions.
            newHeight = minOf(source.width, source.height)
            newWidth = newHeight
        }
        // The radius is given in output pixels, so it scales to the crop. For example, radius 10,
        // outHeight 100 and a crop height of 200 give 20.
        val radius = this.radius * newHeight.toFloat() / outHeight
        // The bitmap is sized exactly to the crop, so the canvas bounds below equal the crop
        // region.
        val bitmap = mBitmapPool.get(newWidth, newHeight, Bitmap.Config.ARGB_8888)

        val canvas = Canvas(bitmap)
        val paint = Paint()
        //Shader.TileMode.CLAMP 用边缘色彩填充多余空间的 REPEAT:重复平铺的模式
        val shader = BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)

        // These are the offsets of the centred crop. For example, a 400x150 source with a 300x150
        // crop gives left 50 and top 0.
        val left = (source.width - newWidth) / 2
        val top = (source.height - newHeight) / 2
        // Shifting the shader by the negative offsets makes the canvas origin sample the crop's
        // top-left. This is skipped when the crop starts at the source origin.
        if (left != 0 || top != 0) {
            val matrix = Matrix()
            matrix.setTranslate((-left).toFloat(), (-top).toFloat())
            shader.setLocalMatrix(matrix)
        }
        paint.shader = shader
        paint.isAntiAlias = true
        val rectF = RectF(0f, 0f, canvas.width.toFloat(), canvas.height.toFloat())


        // All four corners are rounded first; the blocks below square selected ones back.
        canvas.drawRoundRect(rectF, radius, radius, paint)
        //左上角
        if (!leftTop) {
            // Painting a radius-sized square with the same shader refills the area cut away by the
            // rounding, giving a sharp corner.
            canvas.drawRect(RectF(0f, 0f, radius, radius), paint)
        }
        //右上角
        if (!rightTop) {
            canvas.drawRect(RectF(canvas.width - radius, 0F, canvas.width.toFloat(), radius), paint)
        }
        //左下角
        if (!leftBottom) {
            canvas.drawRect(RectF(0F, canvas.height - radius, radius, canvas.height.toFloat()), paint)
        }
        //右下角
        if (!rightBottom) {
            canvas.drawRect(RectF(canvas.width - radius, canvas.height - radius, canvas.width.toFloat(),
                    canvas.height.toFloat()), paint)
        }
        // Wraps the result with the pool so Glide can return the bitmap to it later.
        return BitmapResource.obtain(bitmap, mBitmapPool)!!
    }

    // Radius and corner flags are part of the identity and of the disk-cache key.
    override fun equals(other: Any?): Boolean {
        return other is RoundedCornersTransform && other.ID == ID
    }

    override fun hashCode(): Int {
        return ID.hashCode()
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID.toByteArray())
    }

    /**
     * Recomputed on each access, so it reflects the current values of the mutable properties. It
     * includes the class name.
     */
    private val ID get() = "${javaClass.name}($radius,$leftTop,$rightTop,$leftBottom,$rightBottom)"

}
