/*
 * Holds a GIF's URL and display size, defaulting to 300 by 300.
 */
package tech.seltabex.nbcommon.model.widget

data class Gif(
        var url: String?,
        val height: Int = 300,
        val width: Int = 300
)
