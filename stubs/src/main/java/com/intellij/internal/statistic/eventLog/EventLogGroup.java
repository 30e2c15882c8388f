// Stand-in for the host's usage statistics groups: com.intellij.internal.statistic.eventLog.EventLogGroup
package com.intellij.internal.statistic.eventLog;

import com.intellij.internal.statistic.eventLog.events.EnumEventField;
import com.intellij.internal.statistic.eventLog.events.EventId1;

/** Usage statistics are not collected in the stand-in host. */
public final class EventLogGroup {
  public EventLogGroup(String id, int version) {
  }

  public <T extends Enum<T>> EventId1<T> registerEvent(String eventId, EnumEventField<T> field) {
    return new EventId1<>();
  }
}
