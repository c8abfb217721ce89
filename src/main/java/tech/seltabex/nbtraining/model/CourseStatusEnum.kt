/*
 * Course-level progress state, carried in CourseStatusResponse.status.
 */
package tech.seltabex.nbtraining.model

enum class CourseStatusEnum {
    NOT_STARTED,
    IN_PROGRESS,
    COMPLETED
}
