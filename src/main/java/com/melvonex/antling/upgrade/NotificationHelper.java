/*
 * Shows one ongoing download notification and moves it through the start, progress, finish and
 * cancel states. createNotification must run first: it obtains the notification manager, registers
 * the channel and builds the builder that the update, finish and cancel methods reuse, so calling
 * them earlier fails on null fields. Every state is posted under the same id and replaces the one
 * before it, and release cancels the app's notifications and drops the references.
 */
package com.melvonex.antling.upgrade;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.melvonex.antling.R;
import com.melvonex.antling.bailing.Bailingual;

public class NotificationHelper {

    private static final String CHANNEL_ID = "progress_channel";
    private static final int NOTIFICATION_ID = 1;
    private Context context;
    private NotificationManagerCompat notificationManager;
    private NotificationCompat.Builder builder;

    public NotificationHelper(Context context) {
        this.context = context;
    }

    public void createNotification() {
        notificationManager = NotificationManagerCompat.from(context);
        createNotificationChannel();
        builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.download_icon)
                .setContentTitle(Bailingual.INSTANCE.getText("download_9", "下载中"))
                .setContentText(Bailingual.INSTANCE.getText("download_10", "文件正在下载..."))
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setOngoing(true)
                .setProgress(0, 0, true);

        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }

    public void updateNotification(int progress) {
        builder.setSmallIcon(R.drawable.download_icon)
                .setContentTitle(Bailingual.INSTANCE.getText("download_9", "下载中"))
                .setContentText(Bailingual.INSTANCE.getText("download_10", "文件正在下载..."))
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setOngoing(true)
                .setProgress(100, progress, false);

        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }

    public void finishNotification() {
        builder.setSmallIcon(R.drawable.download_icon)
                .setContentTitle(Bailingual.INSTANCE.getText("download_4", "下载完成"))
                .setContentText(Bailingual.INSTANCE.getText("download_14", "文件已成功下载。"))
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setProgress(0, 0, false);

        notificationManager.notify(NOTIFICATION_ID, builder.build());
        // The cancel right after posting removes the notification, so nothing stays in the shade
        // once this returns.
        notificationManager.cancel(NOTIFICATION_ID);
    }

    public void cancelNotification() {
        builder.setSmallIcon(R.drawable.download_icon)
                .setContentTitle(Bailingual.INSTANCE.getText("download_5", "下载取消"))
                .setContentText(Bailingual.INSTANCE.getText("dialog_download", "文件下载取消。"))
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setProgress(0, 0, false);

        notificationManager.notify(NOTIFICATION_ID, builder.build());
        notificationManager.cancel(NOTIFICATION_ID);
    }

    private void createNotificationChannel() {
        // Channels exist only from Android O on, and older versions post without one; registering
        // an existing channel id again does not create a duplicate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    "Progress Channel",
                    NotificationManager.IMPORTANCE_LOW);
            channel.setDescription("Channel for showing progress in notifications");
            notificationManager.createNotificationChannel(channel);
        }
    }

    public void release() {
        context = null;
        if (notificationManager != null) {
            // cancelAll clears every notification this app posted, not only NOTIFICATION_ID.
            notificationManager.cancelAll();
            notificationManager = null;
        }
        builder = null;
    }
}
