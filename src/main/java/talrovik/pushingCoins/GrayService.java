/*
 * Service that puts itself in the foreground under a fixed notification id. On API 18 and above it
 * builds a full notification, and doing so also starts GrayInnerService. GrayInnerService enters
 * the foreground under the same id, then calls stopForeground(true) and stopSelf(). Any exception
 * from startForeground is caught and ignored. Both services return null from onBind, so they work
 * only as started services.
 */
package talrovik.pushingCoins;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import talrovik.tuibiji.daishugrabdoll.R;

public class GrayService extends Service {
    /**
     * Both services pass this id to startForeground, so the inner service's stopForeground(true)
     * removes the notification posted under that same id.
     */
    private static final int GRAY_SERVICE_ID = 1001;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // Below API 18 an empty Notification is used, and the inner service is not started.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                //Android4.3以下
                startForeground(GRAY_SERVICE_ID, new Notification());
            } else {
                startForeground(GRAY_SERVICE_ID, createNotification());
            }
        } catch (Exception e) {
        }
        // The return value is Service's default start mode, which controls whether the system
        // restarts the service after killing it.
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static class GrayInnerService extends Service {

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            // The calls run in order: enter the foreground under the shared id, drop the
            // foreground state and remove its notification, then stop this service.
            startForeground(GRAY_SERVICE_ID, new Notification());
            stopForeground(true);
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }

        @Nullable
        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }

    @NonNull
    private Notification createNotification() {

        // Starting the inner service is a side effect of building the notification, so it is
        // requested before the outer startForeground call runs.
        Intent intent = new Intent(this, GrayService.GrayInnerService.class);
        startService(intent);

        // Notification channels are required from API 26. Creating a channel whose id already
        // exists does not make a duplicate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("com.example.recyclerviewtest.N1","TEST", NotificationManager.IMPORTANCE_HIGH);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(channel);
        }
        // The builder uses the channel id registered above; on API levels before 26 the channel id
        // is ignored.
        return new NotificationCompat.Builder(this,"com.example.recyclerviewtest.N1")
                .setContentTitle("袋鼠娃娃")
                .setContentText("正在运行中")
                .setVisibility(8)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.drawable.icon)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(),R.drawable.icon))
                .build();
    }
}
