/*
 * Collects the downloadable media files of a chapter as UrlMapperClass entries, each with a source
 * URL, a Cloudinary id and a FileType. getElementCloudinaryId maps a single element, and
 * getFileUrlsMapWithoutSizeInfo walks every widget to gather the non-null mappings. That list then
 * either goes to updateFileSize, which fills in sizes and ETags with HEAD requests on the network
 * executor, or is checked against the local main files by the two isAllFileDownloaded overloads.
 * The Cloudinary id is the key that NbTrainingFileManager uses to name each local file. The
 * callbacks and the listener run on executor threads.
 */
package tech.seltabex.nbtraining.training.prefetch

import android.content.Context
import android.text.TextUtils
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLConnection
import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.NbHelper
import tech.seltabex.nbcommon.model.enums.NbElementType
import tech.seltabex.nbcommon.model.training.ChapterContentAndInfo
import tech.seltabex.nbcommon.model.training.elements.NbSectionAudioElement
import tech.seltabex.nbcommon.model.training.elements.NbSectionGifElement
import tech.seltabex.nbcommon.model.training.elements.NbSectionImageElement
import tech.seltabex.nbcommon.model.training.elements.NbSectionVideoElement
import tech.seltabex.nbcommon.model.widget.NbSectionPollOptionElement
import tech.seltabex.nbcommon.model.widget.NbSectionPollTitleImageElement
import tech.seltabex.nbcommon.model.widget.NbSectionWidgetPollImageGrid
import tech.seltabex.nbcommon.model.widget.NbSectionWidgetPollImageVertical
import tech.seltabex.nbcommon.model.widget.NbSectionWidgetPollText
import tech.seltabex.nbcommon.model.widget.NbWidgetElement
import tech.seltabex.nbcommon.nbimage.cloudinary.NbImageProvider
import tech.seltabex.nbcommon.nbimage.utils.NbCloudinaryImageProvider
import tech.seltabex.nbcommon.nbimage.utils.NbCustomDrawableType

/**
 * Creates HEAD request to get the response header for the file size
 *
 *
 * @param context  context of the application
 * @param info     Training Content object
 * @param callback it returns set of files and updates in background thread.
 */
fun getFileUrlMap(context: Context, info: ChapterContentAndInfo?,
                  callback: FileSizeMapperCallback?) {
    // The list is built on the caller's thread, and only the HEAD requests run in the background.
    // A null callback still lets the requests run.
    updateFileSize(getFileUrlsMapWithoutSizeInfo(context, info), callback)
}

/**
 * Maps an element to its actual URL and its transformed Cloudinary URL
 *
 * @param context context of the application
 * @param element element of a widget
 * @return the mapping, or null when the element has no file to download
 */
fun getElementCloudinaryId(context: Context, element: NbWidgetElement): UrlMapperClass? {

    // An element without a type has nothing to map.
    val type = element.type ?: return null

    // Each branch also checks the element's concrete class. A type that does not match its class
    // falls through to the null at the end.
    when (type) {
        (NbElementType.section_audio) -> {
            if (element is NbSectionAudioElement) {
                val url = element.data.url
                val cloudinaryId = NbImageProvider.getInstance().getCloudinaryForResource("video", url)
                return UrlMapperClass(url, cloudinaryId, FileType.AUDIO)
            }
        }
        (NbElementType.section_image) -> {
            if (element is NbSectionImageElement) {
                val url = element.data.url
                val cloudinaryId = NbCloudinaryImageProvider.getInstance(context).getUrl(url, null,
                        NbCustomDrawableType.FULL)
                return UrlMapperClass(url, cloudinaryId, FileType.IMAGE)
            }

        }
        (NbElementType.section_video) -> {
            if (element is NbSectionVideoElement) {
                val url = element.data.url
                val cloudinaryId = NbImageProvider.getInstance().getCloudinaryForVideo(context, url)
                return UrlMapperClass(url, cloudinaryId, FileType.VIDEO)
            }
        }
        (NbElementType.section_gif) -> {
            if (element is NbSectionGifElement) {
                val url = element.data.url
                val cloudinaryId = NbImageProvider.getInstance().getCloudinaryUrl(url)
                return UrlMapperClass(url, cloudinaryId, FileType.GIF)
            }
        }
        (NbElementType.section_poll_option) -> {
            if (element is NbSectionPollOptionElement) {
                // For a poll option, the file URL is read from data.content, not data.url.
                val url = element.data.content
                val cloudinaryId = NbCloudinaryImageProvider.getInstance(context).getUrl(url, null,
                        NbCustomDrawableType.FULL)
                return UrlMapperClass(url, cloudinaryId, FileType.IMAGE)
            }
        }
        (NbElementType.section_poll_image) -> {
            if (element is NbSectionPollTitleImageElement) {
                // A title without an image has no file to map.
                val url = element.data.url ?: return null
                val cloudinaryId = NbCloudinaryImageProvider.getInstance(context).getUrl(url, null,
                        NbCustomDrawableType.FULL)
                return UrlMapperClass(url, cloudinaryId, FileType.IMAGE)
            }
        }
        else -> {
        }
    }
    // Reached for unsupported types and for type and class mismatches.
    return null

}

/**
 * Gets the Url of every training content file with its Cloudinary equivalent
 *
 * @param context context of the application
 * @param info    Training Content
 * @return list of actual URLs with their transformed Cloudinary URLs
 */
fun getFileUrlsMapWithoutSizeInfo(context: Context,
                                  info: ChapterContentAndInfo?): ArrayList<UrlMapperClass> {
    // A null info gives an empty list, so the synchronous isAllFileDownloaded returns true for it.
    val list = ArrayList<UrlMapperClass>()

    if (info == null) {
        return list
    }
    // Poll widgets only map certain element classes: vertical and grid polls take options, audio
    // and title images, and text polls take title images and audio. Every other widget passes all
    // of its elements through, and getElementCloudinaryId filters them by type. The entries follow
    // widget order and then element order, and duplicates are kept.
    for (widget in info.content.widgets) {
        if (widget is NbSectionWidgetPollImageVertical) {
            for (element in widget.elements) {
                if (element is NbSectionPollOptionElement) {
                    val urlMapper = getElementCloudinaryId(context, element)
                    if (urlMapper != null) {
                        list.add(urlMapper!!)
                    }

                } else if (element is NbSectionAudioElement) {
                    val urlMapper = getElementCloudinaryId(context, element)
                    if (urlMapper != null) {
                        list.add(urlMapper!!)
                    }
                } else if (element is NbSectionPollTitleImageElement) {
                    val urlMapper = getElementCloudinaryId(context, element)
                    if (urlMapper != null) {
                        list.add(urlMapper!!)
                    }
                }
            }
        } else if (widget is NbSectionWidgetPollImageGrid) {
            for (element in widget.elements) {
                if (element is NbSectionPollOptionElement) {
                    val urlMapper = getElementCloudinaryId(context, element)
                    if (urlMapper != null) {
                        list.add(urlMapper!!)
                    }
                } else if (element is NbSectionAudioElement) {
                    val urlMapper = getElementCloudinaryId(context, element)
                    if (urlMapper != null) {
                        list.add(urlMapper!!)
                    }
                } else if (element is NbSectionPollTitleImageElement) {
                    val urlMapper = getElementCloudinaryId(context, element)
                    if (urlMapper != null) {
                        list.add(urlMapper!!)
                    }
                }
            }
        } else if (widget is NbSectionWidgetPollText) {
            for (element in widget.elements) {
                if (element is NbSectionPollTitleImageElement) {
                    val urlMapper = getElementCloudinaryId(context, element)
                    if (urlMapper != null) {
                        list.add(urlMapper!!)
                    }

                } else if (element is NbSectionAudioElement) {
                    val urlMapper = getElementCloudinaryId(context, element)
                    if (urlMapper != null) {
                        list.add(urlMapper!!)
                    }
                }
            }
        } else {
            for (element in widget.elements) {
                val urlMapper = getElementCloudinaryId(context, element)
                if (urlMapper != null) {
                    list.add(urlMapper!!)
                }
            }
        }

    }
    return list
}

/**
 * checks whether all file download
 */
fun isAllFileDownloaded(context: Context, info: ChapterContentAndInfo?): Boolean {
    // Runs on the caller's thread and stops at the first missing file. An empty list returns true.
    val list = getFileUrlsMapWithoutSizeInfo(context, info)
    for (urlMapper in list) {
        if (NbTrainingFileManager.with(context).getMainFile(urlMapper.cloudinaryId).length() > 0) {
            continue
        }
        return false
    }
    return true
}

/**
 * Sends a HEAD request for every url on the network executor to fill in its size and ETag
 *
 * @param listUrlsMap `UrlMapperClass`
 * @param networkCallback notified after each request and once at the end
 */
fun updateFileSize(listUrlsMap: ArrayList<UrlMapperClass>, networkCallback: FileSizeMapperCallback?) {
    // The requests run one after another on the network executor. The previous connection is
    // disconnected before the next one is opened, and the connection left open at the end is
    // closed after the loop.
    NbCommonApp.appExecutors.networkIO().execute {
        var connection: URLConnection? = null

        for (urlMapper in listUrlsMap) {
            try {
                NbHelper.showAshrafLog("Head call " + urlMapper.url)
                // An entry with an empty URL keeps its size and ETag and gets no onUpdate.
                if (TextUtils.isEmpty(urlMapper.url)) {
                } else {

                    (connection as? HttpURLConnection)?.disconnect()
                    connection = URL(urlMapper.url).openConnection()

                    // The HEAD method is set only on HTTP connections; other URL schemes connect
                    // with their default behaviour.
                    if (connection is HttpURLConnection) {
                        connection.requestMethod = "HEAD"
                    }
                    // Gives up connecting after 2000 ms, and the exception then skips this file.
                    connection!!.connectTimeout = 2000
                    connection.connect()

                    // URLConnection reports -1 when the length is unknown, so the stored size can
                    // be -1.
                    val size = connection.contentLength.toLong()
                    urlMapper.size = size

                    // onUpdate fires in both branches; the ETag is set, with its quotes stripped,
                    // only when the header is present.
                    if (connection.headerFields != null && connection.headerFields["ETag"] != null && connection.headerFields["ETag"]!!.size > 0) {
                        urlMapper.eTag = connection.headerFields["ETag"]!![0].toString()
                        urlMapper.eTag = urlMapper.eTag.replace("\"", "")
                        networkCallback?.onUpdate(urlMapper)
                    } else {
                        networkCallback?.onUpdate(urlMapper)
                    }

                }
            } catch (e: Exception) {
                // A failure leaves this entry without a size or ETag and moves on to the next.
                NbHelper.showAshrafLog("Head call failed " + urlMapper.url + " " + e)
                continue
            }
        }
        if (connection != null) {
            if (connection is HttpURLConnection) {
                connection.disconnect()
            }
        }
        // onSuccess is called once after the loop, even when every request failed. It receives the
        // same list, changed in place.
        networkCallback?.onSuccess(listUrlsMap)
    }

}


/**
 * Does the same check as the synchronous overload but on the disk executor, and reports the result
 * to the listener on that thread. The loop breaks at the first missing file.
 */
fun isAllFileDownloaded(context: Context, info: ChapterContentAndInfo?,
                        listener: NbFileMapperTrainingContentListener) {
    NbCommonApp.appExecutors.diskIO().execute {

        var isAllDownloaded = true
        val list = getFileUrlsMapWithoutSizeInfo(context, info)
        for (urlMapper in list) {
            if (NbTrainingFileManager.with(context).getMainFile(urlMapper.cloudinaryId).length() > 0) {
                continue
            }
            isAllDownloaded = false
            break
        }
        listener.onSuccess(isAllDownloaded)
    }

}
