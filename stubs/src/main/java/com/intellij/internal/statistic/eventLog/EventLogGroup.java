// Stand-in for the host's usage statistics groups: com.intellij.internal.statistic.eventLog.EventLogGroup
package com.intellij.internal.statistic.eventLog;

import com.intellij.internal.statistic.eventLog.events.EnumEventField;
import com.intellij.internal.statistic.eventLog.events.EventId1;

/** Usage statistics are not sent anywhere in the stand-in host: each event logged is printed. */
public final class EventLogGroup {
  private final String myId;

  public EventLogGroup(String id, int version) {
    myId = id;
  }

  public <T extends Enum<T>> EventId1<T> registerEvent(String eventId, EnumEventField<T> field) {
    return new EventId1<>(myId + "/" + eventId, field.getName());
  }
}
