// Stand-in for the host's Spring Data sort orders: com.intellij.javaee.utils.persistence.data.parser.domain.Sort
package com.intellij.javaee.utils.persistence.data.parser.domain;

public final class Sort {
  private Sort() {
  }

  /** One property of an "OrderBy" clause. */
  public static final class Order {
    private final PropertyPath myPropertyPath;

    public Order(PropertyPath propertyPath) {
      myPropertyPath = propertyPath;
    }

    public PropertyPath getPropertyPath() {
      return myPropertyPath;
    }
  }
}
