package com.intellij.jpa.jpb.model.core.notifydialog;

import com.intellij.notification.Notification;
import com.intellij.notification.NotificationType;

public final class HNotificationManager {
  private HNotificationManager() {
  }

  /** Shows a balloon of the JPA support's notification group. */
  public static void showNotification(String content, NotificationType type) {
    new Notification("JPA", content, type).notify(null);
  }
}
