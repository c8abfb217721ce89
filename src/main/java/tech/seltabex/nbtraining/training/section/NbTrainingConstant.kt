package tech.seltabex.nbtraining.training.section

import android.content.Context

/**
 * Poll image sizes, computed once per screen from the display width, and a dp to px helper.
 */
object NbTrainingConstant {

    object IMAGE_SIZE {
        var VERTICAL_POLL_WIDTH: Float = 0f
        var VERTICAL_POLL_HEIGHT: Float = 0f
        var GRID_POLL_WIDTH: Float = 0f
        var GRID_POLL_HEIGHT: Float = 0f
    }

    fun dpToPx(context: Context, dp: Float): Float = dp * context.resources.displayMetrics.density
}
