/*
 * Mutable record tying a cloudinaryId to its url, FileType, size and eTag.
 */
package tech.seltabex.nbtraining.training.prefetch

data class UrlMapperClass(
    var cloudinaryId: String = "",
    var url: String = "",
    var type: FileType = FileType.IMAGE,
    var size: Long = 0,
    var eTag: String = ""
)
