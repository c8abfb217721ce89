/*
 * Three build types, with APP, LOOSE_SDK and TIGHT_SDK as the only values.
 */
package tech.seltabex.nbcommon.model.enums

enum class NbBuildType {
    APP,

    LOOSE_SDK,

    TIGHT_SDK
}
