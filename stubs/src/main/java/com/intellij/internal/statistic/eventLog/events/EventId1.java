// Stand-in for the host's usage statistics events: com.intellij.internal.statistic.eventLog.events.EventId1
package com.intellij.internal.statistic.eventLog.events;

import com.intellij.openapi.project.Project;

/** An event with one field; logging does nothing in the stand-in host. */
public final class EventId1<T> {
  public void log(Project project, T value) {
  }
}
