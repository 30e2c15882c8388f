/*
 * Lists the basic Java types by qualified name, with primitives by keyword, and checks a type name
 * against them.
 */
package com.intellij.jpa.jpb.model.model;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.Nullable;

/** The Java types a persistence provider maps to columns by itself. */
public final class Datatypes {
  private Datatypes() {
  }

  /**
   * Primitives are listed by keyword and every other type by fully qualified name.
   */
  public enum BasicDatatype {
    BOOLEAN("boolean"), BYTE("byte"), SHORT("short"), INT("int"), LONG("long"), FLOAT("float"), DOUBLE("double"), CHAR("char"),
    BOOLEAN_WRAPPER("java.lang.Boolean"), BYTE_WRAPPER("java.lang.Byte"), SHORT_WRAPPER("java.lang.Short"),
    INTEGER("java.lang.Integer"), LONG_WRAPPER("java.lang.Long"), FLOAT_WRAPPER("java.lang.Float"),
    DOUBLE_WRAPPER("java.lang.Double"), CHARACTER("java.lang.Character"), STRING("java.lang.String"),
    BIG_INTEGER("java.math.BigInteger"), BIG_DECIMAL("java.math.BigDecimal"), UUID("java.util.UUID"),
    DATE("java.util.Date"), CALENDAR("java.util.Calendar"),
    SQL_DATE("java.sql.Date"), SQL_TIME("java.sql.Time"), SQL_TIMESTAMP("java.sql.Timestamp"),
    LOCAL_DATE("java.time.LocalDate"), LOCAL_TIME("java.time.LocalTime"), LOCAL_DATE_TIME("java.time.LocalDateTime"),
    OFFSET_TIME("java.time.OffsetTime"), OFFSET_DATE_TIME("java.time.OffsetDateTime"),
    ZONED_DATE_TIME("java.time.ZonedDateTime"), INSTANT("java.time.Instant"), DURATION("java.time.Duration");

    private final String myFqn;

    BasicDatatype(@NonNls String fqn) {
      myFqn = fqn;
    }

    /**
     * The match is exact and case-sensitive. "java.lang.Integer" and "int" match, while "Integer",
     * "java.util.List<String>" and null do not, because equals(null) is false.
     */
    public static boolean isKnownType(@Nullable String fqn) {
      for (BasicDatatype type : values()) {
        if (type.myFqn.equals(fqn)) return true;
      }
      return false;
    }
  }
}
