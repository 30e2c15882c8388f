// Stand-in for the host's usage statistics fields: com.intellij.internal.statistic.eventLog.events.EnumEventField
package com.intellij.internal.statistic.eventLog.events;

public final class EnumEventField<T extends Enum<T>> {
  private final String myName;

  EnumEventField(String name, Class<T> enumClass) {
    myName = name;
  }

  public String getName() {
    return myName;
  }
}
