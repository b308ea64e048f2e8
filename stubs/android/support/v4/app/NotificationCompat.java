//Stand-in for the v4 support library's NotificationCompat (not served by any registry): the builder and the big-text
//style hand on to android.app.Notification's; since API 26 a notification needs a channel, so the builder posts to one
//default channel named after the app, created when needed.
package android.support.v4.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;

public class NotificationCompat {
    private static final String CHANNEL_ID = "default";

    public static class Builder {
        private final Notification.Builder mBuilder;

        public Builder(Context context) {
            //creating an existing channel again changes nothing
            context.getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getApplicationInfo().loadLabel(context.getPackageManager()), NotificationManager.IMPORTANCE_DEFAULT));
            mBuilder = new Notification.Builder(context, CHANNEL_ID);
        }

        public Builder setSmallIcon(int icon) {
            mBuilder.setSmallIcon(icon);
            return this;
        }

        public Builder setColor(int argb) {
            mBuilder.setColor(argb);
            return this;
        }

        public Builder setContentTitle(CharSequence title) {
            mBuilder.setContentTitle(title);
            return this;
        }

        public Builder setContentText(CharSequence text) {
            mBuilder.setContentText(text);
            return this;
        }

        public Builder setStyle(Style style) {
            mBuilder.setStyle(style.mStyle);
            return this;
        }

        public Builder setContentIntent(PendingIntent intent) {
            mBuilder.setContentIntent(intent);
            return this;
        }

        public Notification build() {
            return mBuilder.build();
        }
    }

    public static abstract class Style {
        final Notification.Style mStyle;

        Style(Notification.Style style) {
            mStyle = style;
        }
    }

    public static class BigTextStyle extends Style {

        public BigTextStyle() {
            super(new Notification.BigTextStyle());
        }

        public BigTextStyle bigText(CharSequence text) {
            ((Notification.BigTextStyle) mStyle).bigText(text);
            return this;
        }
    }
}
