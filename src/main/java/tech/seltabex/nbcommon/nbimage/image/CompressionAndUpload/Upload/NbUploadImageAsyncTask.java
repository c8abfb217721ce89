/*
 * Base for the image upload tasks. A subclass produces Cloudinary's result map in doInBackground.
 * onPostExecute then runs on the main thread, reports public_id, width and height to the
 * NbUploadTaskInterface, and also posts an NbImageUploadDone event on the Otto bus.
 */
package tech.seltabex.nbcommon.nbimage.image.CompressionAndUpload.Upload;

import android.os.AsyncTask;

import com.squareup.otto.Bus;

import java.util.Map;

import tech.seltabex.nbcommon.NbBusProvider;
import tech.seltabex.nbcommon.events.done.NbImageUploadDone;

public abstract class NbUploadImageAsyncTask extends AsyncTask<Object, Void, Map> {
     public NbUploadTaskInterface uploadImageTaskInterface;

     public NbUploadImageAsyncTask(NbUploadTaskInterface uploadTaskInterface){
         uploadImageTaskInterface = uploadTaskInterface;
     }

     @Override
     public abstract Map doInBackground(Object... params);

     @Override
     public void onPostExecute(Map result) {
          Bus bus = NbBusProvider.getInstance();
          // The task is registered on the bus only for the duration of this call and unregistered
          // at the end.
          bus.register(this);
          // A null result means failure: the callback gets (null, 0, 0) and no bus event is
          // posted. On success the map must hold width and height, because they are unboxed into
          // int parameters.
          if (result != null) {
               uploadImageTaskInterface.uploadDone((String) result.get("public_id"),
                       (Integer) result.get("width"), (Integer) result.get("height"));
               NbImageUploadDone imageUploadDone = new NbImageUploadDone((String) result.get("public_id"),
                                           (Integer) result.get("width"), (Integer) result.get("height"),
                                           uploadImageTaskInterface.getUploadReference());
               bus.post(imageUploadDone);
          } else {
               uploadImageTaskInterface.uploadDone(null, 0, 0);
          }
          bus.unregister(this);
     }
}
