// Stand-in for the host's notification kinds: com.intellij.notification.NotificationType
package com.intellij.notification;

public enum NotificationType {
  INFORMATION, WARNING, ERROR
}
