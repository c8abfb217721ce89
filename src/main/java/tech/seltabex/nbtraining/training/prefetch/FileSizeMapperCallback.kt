package tech.seltabex.nbtraining.training.prefetch

/**
 * Receives updateFileSize results; both methods are called on the network executor.
 */
interface FileSizeMapperCallback {
    /**
     * @param urlsMap the list passed to `updateFileSize`, in the same order, with each size taken from
     * the content length of the http server`s response
     */
    fun onSuccess(urlsMap: ArrayList<UrlMapperClass>)

    /**
     * gets called when some HEAD api request is completed successfully
     */
    fun onUpdate(urlMapper: UrlMapperClass)
}
