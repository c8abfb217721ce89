/*
 * Whether a chapter is finished, carried in ChapterStatusResponse.status.
 */
package tech.seltabex.nbtraining.model

enum class ChapterStatusEnum {

    DONE,
    NOT_DONE
}
