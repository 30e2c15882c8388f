// Stand-in for the host's balloon notifications: com.intellij.notification.Notification
package com.intellij.notification;

import com.intellij.openapi.project.Project;

/** Without a screen a notification goes to the error stream: its kind, group and text. */
public class Notification {
  private final String myGroupId;
  private final String myContent;
  private final NotificationType myType;

  public Notification(String groupId, String content, NotificationType type) {
    myGroupId = groupId;
    myContent = content;
    myType = type;
  }

  public void notify(Project project) {
    System.err.println("[" + myType + " " + myGroupId + "] " + myContent);
  }
}
