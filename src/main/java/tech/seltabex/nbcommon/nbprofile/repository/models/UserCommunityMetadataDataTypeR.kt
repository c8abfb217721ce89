/*
 * Three named data types; ordinals follow declaration order, DATE first.
 */
package tech.seltabex.nbcommon.nbprofile.repository.models

enum class UserCommunityMetadataDataTypeR {
    DATE,
    DATETIME,
    TEXT
}
