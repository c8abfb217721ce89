/*
 * Tracks one compress-and-upload AsyncTask per NbImageView, together with the listener waiting on
 * it. startCompressAndUpload first cancels any task already recorded for the view. It then starts
 * an NbUploadRawImage on the Uri and records the task and listener in two concurrent maps keyed by
 * the view. When the task finishes, the anonymous NbUploadTaskInterface updates the view, hides
 * its progress, drops both map entries and forwards the result to the listener. Views and
 * listeners arrive as WeakReferences, and most steps return without effect once the view has been
 * collected.
 */
package tech.seltabex.nbcommon.nbimage.image.CompressionAndUpload;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import tech.seltabex.nbcommon.nbimage.NbImageView;
import tech.seltabex.nbcommon.nbimage.image.CompressionAndUpload.Upload.NbUploadRawImage;
import tech.seltabex.nbcommon.nbimage.image.CompressionAndUpload.Upload.NbUploadTaskInterface;
import tech.seltabex.nbcommon.nbimage.image.NbImageUploadCallbackListener;

public class NbCompressAndUploadTask {
    /**
     * Running task per view. ConcurrentHashMap rejects null keys and values, which is why every
     * put and remove first checks the view and task for null. Inside this class, entries leave
     * only through removeTaskFromMap.
     */
    private final Map<NbImageView, AsyncTask> uploadAndCompressAsyncTaskMap = new ConcurrentHashMap<NbImageView, AsyncTask>();
    /**
     * Listener per view, kept in step with the task map. A view may have a task here but no
     * listener if the listener reference was empty when the task was added.
     */
    private final Map<NbImageView, NbImageUploadCallbackListener> uploadAndCompressListenerMap = new ConcurrentHashMap<NbImageView, NbImageUploadCallbackListener>();

    /**
     * Records the task only when the view is still reachable and the task is non-null. The
     * listener is stored only under the same conditions plus its own reference being alive. Any
     * exception is printed and swallowed.
     */
    private void addTaskToMap(WeakReference<NbImageView> imageView,
                              AsyncTask task, Map<NbImageView, AsyncTask> map,
                              WeakReference<NbImageUploadCallbackListener> listner, Map<NbImageView,
            NbImageUploadCallbackListener> nbListenerMap) {
        try {
            if (imageView == null || imageView.get() == null) {
                return;
            }
            if ((task != null) && (map != null)) {
                map.put(imageView.get(), task);
                if ((listner != null) && (listner.get() != null) && (nbListenerMap != null)) {
                    nbListenerMap.put(imageView.get(), listner.get());
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Scans the entries and compares keys by identity with the referenced view. The first task
     * found that is not yet cancelled is cancelled with interruption.
     */
    private void cancelAndremoveTaskFromMap(WeakReference<NbImageView> imageView, Map<NbImageView,
            AsyncTask> map, Map<NbImageView,
            NbImageUploadCallbackListener> nbListenerMap) {
        if ((map == null) || (nbListenerMap == null)) {
            return;
        }
        Iterator<Map.Entry<NbImageView, AsyncTask>> it = map.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry pair = it.next();
            if (pair.getKey() == imageView.get()) {
                AsyncTask task = (AsyncTask) pair.getValue();
                if (task != null && !task.isCancelled()) {
                    task.cancel(true);
                    break;
                }
            }
        }
        // Both entries are removed even when no live task was found or it had already been
        // cancelled.
        removeTaskFromMap(imageView, map, nbListenerMap);
    }

    private void removeTaskFromMap(WeakReference<NbImageView> imageView, Map<NbImageView, AsyncTask> map, Map<NbImageView, NbImageUploadCallbackListener> nbListenerMap) {
        if (imageView == null || imageView.get() == null) {
            return;
        }
        if ((map == null) || (nbListenerMap == null)) {
            return;
        }
        map.remove(imageView.get());
        nbListenerMap.remove(imageView.get());
    }

    /**
     * Cancels each task with interruption but leaves the map entries in place. A cancelled
     * AsyncTask runs onCancelled instead of onPostExecute, so uploadDone and the listener are not
     * called for these tasks.
     */
    public void cancelAllUploads() {
        Iterator<AsyncTask> iterator = uploadAndCompressAsyncTaskMap.values().iterator();
        while (iterator.hasNext()) {
            (iterator.next()).cancel(true);
        }
    }

    public void cancelCompressAndUpload(WeakReference<NbImageView> imageView) {
        if (imageView == null || imageView.get() == null) {
            return;
        }
        cancelAndremoveTaskFromMap(imageView, uploadAndCompressAsyncTaskMap,
                uploadAndCompressListenerMap);
    }

    /**
     * Call order: cancel the old task, start the new one, then record it. After the cancel step at
     * most one task per view remains tracked. The compressImage argument is not read here.
     */
    public void startCompressAndUpload(final Context context,
                                       final WeakReference<NbImageView> imageView,
                                       final Uri uri,
                                       final Bundle reference,
                                       final Boolean compressImage,
                                       final WeakReference<NbImageUploadCallbackListener> listner) {
        NbUploadTaskInterface uploadImageTaskInterface = new NbUploadTaskInterface() {
            @Override
            public Context getContext() {
                // NbUploadRawImage uses this context to open content Uris, so it returns null once
                // the view has been collected.
                if ((imageView != null) && (imageView.get() != null)) {
                    return imageView.get().getContext();
                } else {
                    return null;
                }
            }

            @Override
            public void uploadDone(String fileUrl, int width, int height) {
                if ((imageView != null) && (imageView.get() != null)) {
                    // fileUrl is null on failure, since the base task then reports (null, 0, 0).
                    // The view's own id and the literal tag are passed along unchanged.
                    imageView.get().setImageProperties(fileUrl, imageView.get().getId(), "NB");
                    imageView.get().hideProgress();
                    removeTaskFromMap(imageView, uploadAndCompressAsyncTaskMap,
                            uploadAndCompressListenerMap);
                    if (listner != null && listner.get() != null) {
                        // On failure the listener receives the source Uri string instead of a URL,
                        // with width and height both 0.
                        listner.get().uploadImageDone(fileUrl == null ? uri.toString() : fileUrl, width, height, reference);
                    }
                }
            }

            @Override
            public Bundle getUploadReference() {
                return reference;
            }
        };

        // Without this step the earlier task would keep running after the map entry was
        // overwritten. It could then later remove the new task's entries in its own uploadDone.
        cancelCompressAndUpload(imageView);
        AsyncTask task = new NbUploadRawImage(uploadImageTaskInterface);
        task.execute(uri);
        addTaskToMap(imageView, task, uploadAndCompressAsyncTaskMap, listner,
                uploadAndCompressListenerMap);
    }
}
