// Stand-in for the database plug-in's introspection tasks: com.intellij.database.introspection.IndefiniteIntrospectionTask
package com.intellij.database.introspection;

/** Reading again the whole model of one data source. */
public record IndefiniteIntrospectionTask(String dataSourceId) {
}
