package tech.seltabex.nbcommon.events.init;

import android.content.Context;

import androidx.annotation.Keep;

import com.google.gson.JsonObject;

@Keep
public class NbUserSdkLoginInit {

    /**
     * metadata is not set here and stays null until setMetadata is called.
     */
    public NbUserSdkLoginInit(Context context, String contact) {
        this.context = context;
        this.contact = contact;
    }

    public String getContact() {
        return contact;
    }

    public String contact;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Holds a reference to the given Context for as long as this object lives; it is not sent.
     */
    public transient Context context;
    public JsonObject metadata;

    public void setMetadata(JsonObject metadata) {
        this.metadata = metadata;
    }

    public JsonObject getMetadata() {
        return metadata;
    }

}
