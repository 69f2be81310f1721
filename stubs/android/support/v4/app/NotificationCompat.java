// Stand-in for the support library's NotificationCompat (only what this app calls).
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

public class NotificationCompat {
    public static class Builder {
        private final Notification.Builder b;

        public Builder(Context context) { b = new Notification.Builder(context); }

        /** small icon */
        public Builder c(int icon) { b.setSmallIcon(icon); return this; }
        /** content text */
        public Builder a(CharSequence text) { b.setContentText(text); return this; }
        /** auto-cancel */
        public Builder a(boolean autoCancel) { b.setAutoCancel(autoCancel); return this; }
        /** content intent */
        public Builder a(PendingIntent intent) { b.setContentIntent(intent); return this; }
        /** channel id */
        public Builder b(String channelId) { b.setChannelId(channelId); return this; }
        public Builder setLargeIcon(Bitmap icon) { b.setLargeIcon(icon); return this; }
        public Builder setSound(Uri sound) { b.setSound(sound); return this; }
        public Builder setVibrate(long[] pattern) { b.setVibrate(pattern); return this; }
        /** build */
        public Notification a() { return b.build(); }
    }
}
