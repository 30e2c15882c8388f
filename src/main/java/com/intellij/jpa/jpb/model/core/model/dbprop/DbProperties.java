/*
 * Splits a JDBC URL into its database address and an ordered map of connection parameters, then
 * rebuilds the URL with any added parameters. The database type supplies the parameter start and
 * separator.
 */
package com.intellij.jpa.jpb.model.core.model.dbprop;

import com.intellij.jpa.jpb.model.core.model.dbtype.DbType;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/** A JDBC URL taken apart into the database address and its connection parameters, to add parameters and put it back together. */
public final class DbProperties {
  private final DbType myType;
  private final String myAddress;
  /**
   * A LinkedHashMap keeps the URL's parameter order. A repeated name keeps its first position but
   * takes the last value.
   */
  private final Map<String, String> myParameters = new LinkedHashMap<>();

  private DbProperties(@NotNull DbType type, @NotNull String address) {
    myType = type;
    myAddress = address;
  }

  public static @NotNull DbProperties create(@NotNull String jdbcUrl) {
    DbType type = DbType.fromUrl(jdbcUrl);
    // the parameters start after the database address: skip the prefix, whose colons are not parameter starts
    int prefixEnd = jdbcUrl.indexOf(':', jdbcUrl.indexOf(':') + 1) + 1;
    // For an unknown type, or a URL with no parameter start after the prefix, the whole URL
    // becomes the address and there are no parameters.
    int start = type == DbType.UNKNOWN ? -1 : jdbcUrl.indexOf(type.getParametersStart(), prefixEnd);
    DbProperties properties = new DbProperties(type, start < 0 ? jdbcUrl : jdbcUrl.substring(0, start));
    if (start >= 0) {
      // Example: jdbc:h2:mem:test;MODE=MySQL;; gives the address jdbc:h2:mem:test and one
      // parameter, MODE=MySQL. The empty segments are skipped.
      for (String parameter : jdbcUrl.substring(start + type.getParametersStart().length()).split(type.getParametersSeparator())) {
        if (parameter.isEmpty()) continue;
        int eq = parameter.indexOf('=');
        // A parameter without '=' is stored with a null value and is written back without '='.
        properties.myParameters.put(eq < 0 ? parameter : parameter.substring(0, eq), eq < 0 ? null : parameter.substring(eq + 1));
      }
    }
    return properties;
  }

  public @NotNull DbType getType() {
    return myType;
  }

  public void addParameter(@NotNull String name, @NotNull String value) {
    myParameters.put(name, value);
  }

  public @NotNull String getUrl() {
    StringBuilder url = new StringBuilder(myAddress);
    String delimiter = myType.getParametersStart();
    for (Map.Entry<String, String> parameter : myParameters.entrySet()) {
      url.append(delimiter).append(parameter.getKey());
      if (parameter.getValue() != null) url.append('=').append(parameter.getValue());
      delimiter = myType.getParametersSeparator();
    }
    return url.toString();
  }
}
