// Stand-in for the host's usage statistics events: com.intellij.internal.statistic.eventLog.events.EventId1
package com.intellij.internal.statistic.eventLog.events;

import com.intellij.openapi.project.Project;

/** An event with one field; logging prints it. */
public final class EventId1<T> {
  private final String myId;
  private final String myField;

  public EventId1(String id, String field) {
    myId = id;
    myField = field;
  }

  public void log(Project project, T value) {
    System.out.println("usage event " + myId + " " + myField + "=" + value);
  }
}
