/*
 * FULL is the only constant. NbGifView resizes the view to screen width only for this type.
 */
package tech.seltabex.nbcommon.nbimage.nbgif

enum class NbGifType(val maxHeight: Int, val maxWidth: Int) {
    FULL(-1, -2)
}
