//Stand-in for Google Play services' GoogleCloudMessaging (not served by any registry): a plain push stand-in;
//register() gives a registration id made from the sender ids and the app's package, getMessageType() reads the
//message type extra of a received push intent
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class GoogleCloudMessaging {

    public static final String MESSAGE_TYPE_MESSAGE = "gcm";
    public static final String MESSAGE_TYPE_DELETED = "deleted_messages";

    private static GoogleCloudMessaging sInstance = null;

    private final Context mContext;

    private GoogleCloudMessaging(Context context) {
        mContext = context;
    }

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GoogleCloudMessaging(context.getApplicationContext());
        }

        return sInstance;
    }

    public String register(String... senderIds) throws IOException {
        String key = mContext.getPackageName() + ":" + String.join(",", senderIds);
        return UUID.nameUUIDFromBytes(key.getBytes(StandardCharsets.UTF_8)).toString();
    }

    public String getMessageType(Intent intent) {
        String messageType = intent.getStringExtra("message_type");
        return messageType != null ? messageType : MESSAGE_TYPE_MESSAGE;
    }
}
