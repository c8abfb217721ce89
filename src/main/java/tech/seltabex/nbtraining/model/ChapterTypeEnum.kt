/*
 * Separates lesson chapters from challenge chapters in ChapterStatusResponse.type.
 */
package tech.seltabex.nbtraining.model

enum class ChapterTypeEnum {
    LESSON,
    CHALLENGE
}
