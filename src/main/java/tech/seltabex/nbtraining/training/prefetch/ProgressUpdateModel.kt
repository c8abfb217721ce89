package tech.seltabex.nbtraining.training.prefetch

/**
    Model class(POJO) that holds total files to be downloaded
    and total bytes downloaded
 */

data class ProgressUpdateModel(
    var totalNumberOfFiles: Int = 0,
    var numberOfFileDownloaded: Int = 0,
    var totalBytesToBeDownload: Long = 0L,
    var bytesDownloaded: Long = 0L,
    var percentageDownloaded: Int = 0,
    var isDownloadCompleted: Boolean = false,
    var hasNetworkError: Boolean = false,
    var isIndeterminate: Boolean = false
)
