// Stand-in for the database plug-in's database kinds: com.intellij.database.Dbms
package com.intellij.database;

/** A database product, named as its JDBC driver reports it. */
public record Dbms(String name) {
  public static final Dbms UNKNOWN = new Dbms("");

  public String getName() {
    return name;
  }
}
