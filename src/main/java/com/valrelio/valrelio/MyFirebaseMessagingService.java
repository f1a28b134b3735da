/*
 * Turns each incoming Firebase message into a system notification, skipping it while the user is
 * in checkout. Title, body, item id, type and image link are read from the data payload, and a
 * notification payload's title and body override them when present. The type picks where a tap
 * leads: "P" opens product details with two buttons, "C" opens a collection with one, and anything
 * else relaunches the app. A random pushId and the NotificationManager are stored on UserManager's
 * shared instance. The notification is posted through a channel on Android O and later, or with
 * priority and sound set directly on older versions.
 */
package com.valrelio.valrelio;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.valrelio.valrelio.activities.CollectionProducts;
import com.valrelio.valrelio.activities.ProductDetailsActivity;
import com.valrelio.valrelio.helpers.Utils;
import com.valrelio.valrelio.managers.UserManager;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Random;
import java.util.concurrent.ExecutionException;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "FCM Service";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        if(UserManager.sharedManager().isInCheckout){     //nu trimit sa se apeleze push notif atunci cand userul are checkout activity
            return;
        }

        String btnText = "";

        // ProductButtonLinkTo is dereferenced on every message, so it must not be null here. Its
        // value only matters for product pushes, where btnText labels the extra button: "Call" for
        // a phone-number link, "Add to cart" otherwise.
        if(UserManager.sharedManager().ProductButtonLinkTo.equalsIgnoreCase("Call a Phone Number"))
            btnText = "Call";
        else
            btnText = "Add to cart";

        Random rand = new Random();

        // nextInt(8999) returns 0..8998, so pushId is 1000..9998. It serves as both the notification ID
        // and the PendingIntent request code, so two pushes drawing the same pushId replace each other.
        int  pushId = rand.nextInt(8999) + 1000;
        // Overwritten on each received message, so it holds only the most recent push's id.
        UserManager.sharedManager().currentPushID = pushId;

        String messageBody = "";
        String productID = "";
        String type = "";
        String title = "";
        String attachmentLink = "";
        Bitmap theBitmap = null;

        // Without a data payload, type stays empty and the launcher branch below is taken. With
        // data, a missing "type" key leaves type null, which takes the same branch.
        if(remoteMessage.getData().size() > 0){
            messageBody = remoteMessage.getData().get("message");
            title = remoteMessage.getData().get("title");
            productID = remoteMessage.getData().get("id");
            type = remoteMessage.getData().get("type");
            attachmentLink = remoteMessage.getData().get("attachment");

            try {
                // get() blocks this thread until Glide has loaded the image scaled to 50 by 50
                // pixels. On interruption or a failed load the trace is printed and theBitmap
                // stays null, which later selects the bundled note_logo as the large icon.
                theBitmap = Glide.with(this).load(attachmentLink)
                        .asBitmap()
                        .into(50,50)// Width and height
                        .get();

            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }


        }

        // This runs after the data read, so a notification payload's title and body replace the
        // data values, even when they are null. The id, type and image link come from data only.
        if(remoteMessage.getNotification() != null){
            messageBody = remoteMessage.getNotification().getBody();
            title = remoteMessage.getNotification().getTitle();
        }

        PendingIntent pIntent = null;
        PendingIntent checkoutButtonIntent = null;

        Intent viewIntent = null;
        Intent addToCartIntent = null;
        // btnTitle also acts as the product marker: only the collection branch changes it. The
        // later comparison with this same localized string decides whether the extra add-to-cart
        // or call button is added.
        String btnTitle = Utils.localizeString("View product");
        // product and collection pushes get action buttons
        Boolean showActions = false;

        // Calling equalsIgnoreCase on the literal means a null type does not throw; it fails both
        // checks and falls to the launcher branch.
        if("P".equalsIgnoreCase(type)){ //product type

            viewIntent = new Intent(this,ProductDetailsActivity.class);
            viewIntent.putExtra("id",productID);
            viewIntent.putExtra("title","PRODUCT");
            viewIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            showActions = true;

            // Same screen and id as viewIntent plus addtocart set to "true"; it is wrapped into
            // checkoutButtonIntent for the extra button.
            addToCartIntent = new Intent(this,ProductDetailsActivity.class);
            addToCartIntent.putExtra("id",productID);
            addToCartIntent.putExtra("title","PRODUCT");
            addToCartIntent.putExtra("addtocart","true");
            addToCartIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);


        }else if("C".equalsIgnoreCase(type)){ //collection type

            btnTitle = Utils.localizeString("View collection");

            viewIntent = new Intent(this,CollectionProducts.class);
            showActions = true;
            viewIntent.putExtra("id",productID);
            viewIntent.putExtra("viewedcollection","true");
            viewIntent.putExtra("title","COLLECTION");
            viewIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        }else{  // open aplicatia

            // Relaunches the app's launcher activity, as a launcher tap would.
            ComponentName cn = getPackageManager().getLaunchIntentForPackage(getPackageName()).getComponent();
            // Builds the same main/launcher intent the home screen uses, pointed at the component
            // found above, so a plain push opens the app's entry activity.
            viewIntent = new Intent();
            viewIntent.setAction(Intent.ACTION_MAIN);
            viewIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            viewIntent.setComponent(cn);
        }


             // pushId is the request code of both PendingIntents. FLAG_ONE_SHOT lets the content
             // intent be sent once, and the same pIntent also backs the view button below.
             pIntent = PendingIntent.getActivity(this, pushId, viewIntent, PendingIntent.FLAG_ONE_SHOT);

            // Only the product branch sets addToCartIntent, so checkoutButtonIntent stays null for
            // every other type.
            if(addToCartIntent != null)
                checkoutButtonIntent = PendingIntent.getActivity(this, pushId, addToCartIntent, PendingIntent.FLAG_UPDATE_CURRENT);



        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Replaced on the shared UserManager each time a message arrives.
        UserManager.sharedManager().notificationManager = notificationManager;

        // From Android O a notification must name a channel. The channel is created on every
        // message; since its id is fixed, repeat calls find it already registered and keep the
        // importance it was first given.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_MAX;
            NotificationChannel notificationChannel = new NotificationChannel("my_channel_id_01", "Store Notifications", importance);
            notificationChannel.setDescription("The stores alerts");
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.WHITE);
            // Pattern in milliseconds: wait 0, vibrate 1000, pause 500, vibrate 1000.
            notificationChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
            notificationChannel.enableVibration(true);

            notificationManager.createNotificationChannel(notificationChannel);

            NotificationCompat.Builder ANotification  =
                    new NotificationCompat.Builder(this, notificationChannel.getId());

            if(pIntent != null){

                ANotification.setContentIntent(pIntent);

                if(showActions){

                    // Holds only for product pushes, since the collection branch replaced
                    // btnTitle. Product pushes thus get two buttons, the Call or Add to cart one
                    // first and then View product; collection pushes get View collection only.
                    if(btnTitle.equalsIgnoreCase(Utils.localizeString("View product"))){

                        NotificationCompat.Action action =
                                new NotificationCompat.Action.Builder(0,btnText,
                                        checkoutButtonIntent).build();

                        ANotification.addAction(action);

                    }


                    NotificationCompat.Action startCheckout =
                            new NotificationCompat.Action.Builder(0,btnTitle,
                                    pIntent).build();

                    ANotification.addAction(startCheckout);

                }

            }

            // A bitmap from the attachment link becomes the large icon; without one, the bundled
            // note_logo is decoded from resources on each message.
            if(theBitmap != null){
                ANotification.setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(getNotificationIcon(ANotification))
                .setLargeIcon(theBitmap)
                .setWhen(0)
                .setContentTitle(title)
                .setContentText(messageBody)
                .setContentInfo("Info");
            }else{
                ANotification.setAutoCancel(true)
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setWhen(System.currentTimeMillis())
                        .setSmallIcon(getNotificationIcon(ANotification))
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(),R.drawable.note_logo))
                        .setContentTitle(title)
                        .setContentText(messageBody)
                        .setWhen(0)
                        .setContentInfo("Info");
            }


            notificationManager.notify(pushId, ANotification.build());

        }else{

            // Below Android O there are no channels, so priority and the default notification
            // sound are set on the builder itself. The tap target and action buttons are set up as
            // in the O branch.
            NotificationCompat.Builder mNotificationBuilder;

            if(theBitmap != null){

               mNotificationBuilder = new NotificationCompat.Builder(this)
                        .setLargeIcon(theBitmap)
                        .setSmallIcon(getNotificationIcon(null))
                        .setContentTitle(title)
                        .setContentText(messageBody)
                       .setAutoCancel(true)
                       .setPriority(Notification.PRIORITY_MAX)
                       .setWhen(0)
                       .setSound(defaultSoundUri);

               if(pIntent != null){

                   mNotificationBuilder.setContentIntent(pIntent);

                   if(showActions){

                       if(btnTitle.equalsIgnoreCase(Utils.localizeString("View product"))){

                           NotificationCompat.Action action =
                                   new NotificationCompat.Action.Builder(0,btnText,
                                           checkoutButtonIntent).build();

                           mNotificationBuilder.addAction(action);

                       }

                       NotificationCompat.Action startCheckout =
                               new NotificationCompat.Action.Builder(0,btnTitle,
                                       pIntent).build();

                       mNotificationBuilder.addAction(startCheckout);

                   }

               }

            }else{
                mNotificationBuilder = new NotificationCompat.Builder(this)
                        .setSmallIcon(getNotificationIcon(null))
                        .setContentTitle(title)
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(),R.drawable.note_logo))
                        .setPriority(Notification.PRIORITY_MAX)
                        .setWhen(0)
                        .setSound(defaultSoundUri);
                if(pIntent != null) {
                    mNotificationBuilder.setContentIntent(pIntent);
                }

                if(showActions){

                    if(btnTitle.equalsIgnoreCase(Utils.localizeString("View product"))){

                        NotificationCompat.Action action =
                                new NotificationCompat.Action.Builder(0,btnText,
                                        checkoutButtonIntent).build();

                        mNotificationBuilder.addAction(action);

                    }

                    NotificationCompat.Action startCheckout =
                            new NotificationCompat.Action.Builder(0,btnTitle,
                                    pIntent).build();

                    mNotificationBuilder.addAction(startCheckout);

                }
            }


            try {
                // Any exception from building or posting is caught and ignored, so that
                // notification is simply not shown; the O branch posts without this guard.
                notificationManager.notify(pushId, mNotificationBuilder.build());
            }catch (Exception e){

            }
        }

    }

    /**
     * Returns push_logo_bro on every API level. From Lollipop on, a non-null builder is also
     * tinted white via setColor; the pre-O code passes null, so only O and later get the tint.
     */
    private int getNotificationIcon(NotificationCompat.Builder notificationBuilder) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return R.drawable.push_logo_bro;
        }
        int whiteIcon = R.drawable.push_logo_bro;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && notificationBuilder != null) {
            notificationBuilder.setColor(Color.WHITE);
        }

        return whiteIcon;
    }
}
