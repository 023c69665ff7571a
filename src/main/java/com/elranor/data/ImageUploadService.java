/*
 * Uploads a batch of images one at a time on a background handler thread, tags each request with
 * the user and cashback ids from the start intent, and posts a notification when the batch ends.
 * onStartCommand seeds the first image and ServiceHandler sends each request. onOperationEnded
 * then picks the next image, or grants a single retry, and posts the next message, so the shared
 * count and imagesList drive the whole loop. Starts that arrive while imagesList is non-null wait
 * in mPending and run one after another once the current batch finishes. The service stops itself
 * when no batch is left.
 */
package com.elranor.data;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.TaskStackBuilder;
import android.text.TextUtils;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.elranor.AppController;
import com.elranor.Main_Activity;
import com.elranor.R;
import com.elranor.controller.IFlowController;
import com.elranor.controller.RequestFlowController;
import com.elranor.interfaces.IFlowUI;
import com.elranor.model.STATUS_Data;
import com.elranor.request.helper.RequestResult;
import com.elranor.utils.Preference_Manager;

import java.util.ArrayList;

public class ImageUploadService extends Service implements IFlowUI {

    private ServiceHandler mServiceHandler;
    private Looper mServiceLooper;
    /**
     * Batch-wide values that createDataBundle reads for every image; set from the DATA extra of
     * the current start.
     */
    Bundle dataBundle;
    /**
     * Image payloads of the running batch; a non-null list means a batch is in progress, which is
     * how onStartCommand decides to queue later starts.
     */
    ArrayList<String> imagesList;
    /**
     * count is the index of the image now being sent; serviceId holds the latest start id, and
     * stopSelf with it only stops the service when no newer start has arrived.
     */
    int serviceId,count=0;
    /**
     * True while the current image is on its one allowed retry; reset whenever the loop moves to
     * another image.
     */
    private boolean mRetry;
    // Starts that come while a batch uploads; each waits until the batch before it ends
    private final ArrayList<Intent> mPending = new ArrayList<>();

    @Override
    public IBinder onBind(final Intent intent) {
        return null;
    }

    @Override
    public void onOperationEnded(int operationType,
                                 RequestResult result) {
        // Only image-upload results drive the loop; other operation types fall through to default
        // and are ignored.
        switch (operationType) {
            case IFlowController.SUBMIT_CASHBACK_IMAGES:
                // Every path below posts exactly one message, so only one upload request is in
                // flight at a time.
                Message msg = mServiceHandler.obtainMessage();
                // Starts as failure, so a null or failed result skips straight to the next image
                // with no retry.
                boolean isFailure = true;

                if (result != null && !result.isRequestFailed()) {
                    isFailure = false;
                    STATUS_Data response = (STATUS_Data) result.getRequestResponse();
                    if(response!=null && response.Status == 1){
                        // uploaded!!!
                        mRetry = false;
                        // next image
                        count++;
                        // Keys are one-based: after count goes from 0 to 1, the second image is
                        // sent as image_2.
                        String key="image_"+(count+1);
                        if(count<imagesList.size()) {
                            msg.setData(createDataBundle(imagesList.get(count), key));
                        }
                        // After the last image the message carries no data; handleMessage then
                        // sees count equal to the list size and ends the batch.
                        mServiceHandler.sendMessage(msg);
                    } else if(response!=null && response.Status==0){
                        // not uploaded!!!
                        if(mRetry){
                            // Second Status 0 for the same image: give up on it and let the
                            // failure block move on.
                            isFailure = true;
                        } else {
                            // retry uploading image
                            mRetry = true;
                            // First Status 0: resend the same image under the same key, so an
                            // image that gets Status 0 is tried at most twice.
                            String key="image_"+(count+1);
                            msg.setData(createDataBundle(imagesList.get(count), key));
                            mServiceHandler.sendMessage(msg);
                        }
                    } else {
                        // A null response or any other status counts as a failure with no retry.
                        isFailure = true;
                    }
                }

                // Shared skip path: it clears the retry flag and advances just as success does, so
                // one failed image does not stop the rest of the batch.
                if(isFailure){
                    mRetry = false;
                    // next image
                    count++;
                    String key="image_"+(count+1);
                    if(count<imagesList.size()) {
                        msg.setData(createDataBundle(imagesList.get(count), key));
                    }
                    mServiceHandler.sendMessage(msg);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onOperationStarted(int operationType) {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onCreate() {
        // Start up the thread running the service. Note that we create a
        // separate thread because the service normally runs in the process's
        // main thread, which we don't want to block.
        HandlerThread thread = new HandlerThread("ServiceStartArguments",
                Process.THREAD_PRIORITY_BACKGROUND);
        // The thread has to be running before getLooper can hand back its looper.
        thread.start();

        mServiceLooper = thread.getLooper();
        // All upload messages run on this background looper, so handleMessage never blocks the
        // main thread.
        mServiceHandler = new ServiceHandler(mServiceLooper);
        mRetry = false;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // A null intent carries no batch, so this start ends at once and is not redelivered.
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        serviceId = startId;
        // imagesList is checked and set under the same lock that handleMessage uses to clear it,
        // so a new start cannot slip in between the end of one batch and the dequeue of the next.
        synchronized (mPending) {
            if (imagesList != null) {
                // A batch is already running: keep the intent and return; handleMessage replays it
                // when the current batch ends.
                mPending.add(intent);
                return START_STICKY;
            }
            dataBundle = intent.getBundleExtra("DATA");
            imagesList = (ArrayList<String>)intent.getSerializableExtra("IMAGES");
        }
        // Restart the index for the new batch; the first image is always keyed image_1.
        count = 0;

        // Queue the upload of the first image
        Message msg = mServiceHandler.obtainMessage();
        msg.setData(createDataBundle(imagesList.get(0),"image_1"));
        msg.arg1 = startId;
        mServiceHandler.sendMessage(msg);

        // If we get killed, after returning from here, restart
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Ends the handler thread's loop; messages still queued are dropped.
        mServiceLooper.quit();
    }

    private final class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }
        @Override
        public void handleMessage(Message msg) {
            // A count below the list size means another image is due; its request bundle was
            // attached by whoever posted the message.
            if(count<imagesList.size()){
                Bundle data = msg.getData();
                submitCashbackRecipts(data);
            } else {
                // ga - cashback
                Tracker cbTracker = AppController.getInstance().getTracker(ImageUploadService.this, AppController.TrackerName.GLOBAL_TRACKER);
                // Batch finished: record one analytics event and notify the user before looking
                // for queued work.
                cbTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Cashback:CBG")
                        .setAction(getString(R.string.ga_action_success))
                        .build());
                // all images are uploaded!!!
                showNotification();
                Intent next;
                synchronized (mPending) {
                    // Clearing imagesList under the lock marks the service idle, so a start
                    // arriving now runs directly instead of being queued.
                    imagesList = null;
                    next = mPending.isEmpty() ? null : mPending.remove(0);
                }
                // A queued batch is started by calling onStartCommand directly on this handler
                // thread with the current serviceId, so stopSelf is only reached once the queue is
                // empty.
                if (next != null) {
                    // the next waiting batch
                    onStartCommand(next, 0, serviceId);
                } else {
                    // stop the service
                    stopSelf(serviceId);
                }
            }
        }
    }

    public void submitCashbackRecipts(Bundle input) {
        // Each image gets a new controller with this service as its callback, so the result comes
        // back through onOperationEnded.
        RequestFlowController requestController = new RequestFlowController(this, this);
        requestController.requestFlow(
                IFlowController.SUBMIT_CASHBACK_IMAGES, input);
    }

    private Bundle createDataBundle(String imageData, String imageKey) {
        // One image's request: its payload and key, plus userid and cashbackid copied from the
        // batch's DATA bundle, which has to be set before this is called.
        Bundle data = new Bundle();
        data.putString("KG", "MA");
        data.putString("userid", dataBundle.getString("userid"));
        data.putString("image", imageData);
        data.putString("imagekey", imageKey);
        data.putString("cashbackid", dataBundle.getString("cashbackid"));
        return data;
    }

    /**
     * method to show local notification
     */
    private void showNotification(){
        String msg = getString(R.string.cashback_local_notification_text);
        String prefString = Preference_Manager.readString(this,"user_id","");
        // With no stored user id no notification is shown, but the batch still counts as finished.
        if(TextUtils.isEmpty(prefString))
            return;

        Intent resultIntent = new Intent(this, Main_Activity.class);
        resultIntent.putExtra("Screen", 6);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addParentStack(Main_Activity.class);
        stackBuilder.addNextIntent(resultIntent);
        // The back stack opens Main_Activity with extra Screen set to 6 and its declared parents
        // behind it; newer Android releases require a mutability flag, and FLAG_UPDATE_CURRENT
        // refreshes the extras of an existing PendingIntent.
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // From Android 8 a notification is posted only on a channel.
        NotificationManagerCompat.from(this).createNotificationChannel(new NotificationChannelCompat.Builder(
                "cashback", NotificationManagerCompat.IMPORTANCE_HIGH).setName(getString(R.string.my_cashback_txt)).build());

        NotificationCompat.Builder mBuilder = null;
        // Both branches build the same notification; the first also raises the priority and adds
        // expandable big text.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mBuilder = new NotificationCompat.Builder(this, "cashback")
                    .setContentTitle("Elranor Cashback")
                    .setContentText(msg)
                    .setSmallIcon(R.drawable.notification_small_icon)
                    .setLargeIcon(BitmapFactory.decodeResource(this.getResources(),
                            R.drawable.ic_launcher))
                    .setAutoCancel(true)
                    .setTicker(msg)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setContentIntent(resultPendingIntent)
                    .setSound(RingtoneManager.getActualDefaultRingtoneUri(ImageUploadService.this, RingtoneManager.TYPE_NOTIFICATION));
            mBuilder.setStyle(new NotificationCompat.BigTextStyle()
                    .bigText(msg));
        } else {
            mBuilder = new NotificationCompat.Builder(this, "cashback")
                    .setContentTitle("Elranor Cashback")
                    .setContentText(msg)
                    .setSmallIcon(R.drawable.notification_small_icon)
                    .setLargeIcon(BitmapFactory.decodeResource(this.getResources(),
                            R.drawable.ic_launcher))
                    .setAutoCancel(true)
                    .setTicker(msg)
                    .setContentIntent(resultPendingIntent)
                    .setSound(RingtoneManager.getActualDefaultRingtoneUri(ImageUploadService.this, RingtoneManager.TYPE_NOTIFICATION));
        }
        // The fixed id 2 makes each finished batch replace the previous cashback notification
        // instead of adding another.
        NotificationManagerCompat.from(ImageUploadService.this).notify(2, mBuilder.build());

    }
}
