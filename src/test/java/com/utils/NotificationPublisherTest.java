/*
 * Checks that NotificationPublisher, given a broadcast intent carrying a notification and a string
 * id, posts the notification under the id's hashCode. It also checks that a second broadcast with
 * the same id replaces the first notification rather than adding another.
 */
package com.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationPublisherTest {
    /**
     * Builds the intent the publisher reads, putting the notification and its id under the
     * publisher's own extra keys.
     */
    private static Intent broadcast(Notification notification, String id) {
        return new Intent().putExtra(NotificationPublisher.NOTIFICATION, notification)
                .putExtra(NotificationPublisher.NOTIFICATION_ID, id);
    }

    @Test
    public void postsUnderTheHashOfItsIdAndReplacesTheSameId() {
        Context context = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification first = new Notification.Builder(context, "game").setContentTitle("Come back").build();
        Notification second = new Notification.Builder(context, "game").setContentTitle("Your reward").build();

        new NotificationPublisher().onReceive(context, broadcast(first, "daily"));
        assertSame(first, shadowOf(manager).getNotification("daily".hashCode()));
        new NotificationPublisher().onReceive(context, broadcast(second, "daily"));

        // A size of 1 proves that the second post reused the key "daily".hashCode() rather than
        // adding a second notification.
        assertEquals(1, shadowOf(manager).size());
        assertSame(second, shadowOf(manager).getNotification("daily".hashCode()));
    }
}
