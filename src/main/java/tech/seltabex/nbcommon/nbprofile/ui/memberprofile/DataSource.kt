package tech.seltabex.nbcommon.nbprofile.ui.memberprofile

/**
 * Represents data source ie: local db or remote
 */

enum class DataSource {
    /**
     * LOCAL marks data read from the db, REMOTE data from the API.
     */
    LOCAL,
    REMOTE
}
