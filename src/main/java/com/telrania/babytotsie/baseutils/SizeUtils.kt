/*
 * Converts density-independent pixels to pixels and reads the theme's action bar height in pixels.
 */
package com.telrania.babytotsie.baseutils

import android.content.Context
import android.util.TypedValue

object SizeUtils {
    fun convertDpToPx(dp: Int, context: Context): Int {
        // toInt truncates, so 10 dp at density 1.5 gives 15 px.
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp.toFloat(),
            context.resources.displayMetrics
        ).toInt()
    }

    fun getActionBarHeight(context: Context): Int {
        val tv = TypedValue()
        // Returns 0 when the theme does not define actionBarSize.
        return if (context.theme.resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            TypedValue.complexToDimensionPixelSize(tv.data, context.resources.displayMetrics)
        } else {
            0
        }
    }
}
