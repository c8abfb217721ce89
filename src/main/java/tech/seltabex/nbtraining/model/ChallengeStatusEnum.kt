/*
 * Pass or fail outcome of a challenge, carried in ChapterStatusResponse.passingResult.
 */
package tech.seltabex.nbtraining.model

enum class ChallengeStatusEnum {
    PASS,
    FAIL
}
