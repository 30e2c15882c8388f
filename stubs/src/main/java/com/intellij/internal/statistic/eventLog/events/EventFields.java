// Stand-in for the host's usage statistics fields: com.intellij.internal.statistic.eventLog.events.EventFields
package com.intellij.internal.statistic.eventLog.events;

public final class EventFields {
  private EventFields() {
  }

  public static <T extends Enum<T>> EnumEventField<T> Enum(String name, Class<T> enumClass) {
    return new EnumEventField<>(name, enumClass);
  }
}
