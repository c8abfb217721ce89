/*
 * Kinds of downloadable training media that each mapped file URL is tagged with.
 */
package tech.seltabex.nbtraining.training.prefetch

enum class FileType {
    IMAGE, GIF, AUDIO, VIDEO
}
