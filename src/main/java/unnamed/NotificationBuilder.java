/*
 * Mutable holder for notification settings such as context, base Notification, content intent and
 * title, priority, channel, style, colour, extras, flags and several action and people lists; it
 * has no behaviour of its own.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;

public final class NotificationBuilder {
    public Context context;
    public Notification notification;
    public PendingIntent contentIntent;
    public CharSequence contentTitle;
    public int priority;
    public String channelId;
    public NotificationStyle style;
    public boolean showWhen;
    public boolean localOnly;
    public ArrayList actions;
    public boolean ongoing;
    public int color;
    public Bundle extras;
    public ArrayList people;
    public ArrayList wearableActions;
    public ArrayList invisibleActions;
    public boolean groupSummary;
}
