// Stand-in for the database plug-in's introspection tasks: com.intellij.database.introspection.IntrospectionTasks
package com.intellij.database.introspection;

public final class IntrospectionTasks {
  private IntrospectionTasks() {
  }

  public static IndefiniteIntrospectionTask prepareGeneralTask(String dataSourceId) {
    return new IndefiniteIntrospectionTask(dataSourceId);
  }
}
