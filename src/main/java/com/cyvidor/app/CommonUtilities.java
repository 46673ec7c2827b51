package com.cyvidor.app;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Shared constants for push registration and the in-app broadcast that shows a message.
 */
public final class CommonUtilities {

  /**
   * Sender id used for push registration.
   */
  public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

  /**
   * Intent used to display a message in the screen.
   */
  public static final String DISPLAY_MESSAGE_ACTION =
          "com.micare.app.DISPLAY_MESSAGE";

  /**
   * Intent's extra that contains the message to be displayed.
   */
  public static final String EXTRA_MESSAGE = "message";

  /**
   * Notifies UI to display a message.
   *
   * @param context application's context.
   * @param message message to be displayed.
   */
  static void displayMessage(Context context, String message) {
    // The action must match the filter registered in GoogleMessages, or the broadcast reaches no
    // receiver there.
    Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
    intent.putExtra(EXTRA_MESSAGE, message);
    // Goes to every receiver this app registered for this action, and to no other app; nothing
    // is sent if none is listening.
    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
  }
}
