/*
 * Lists the id generation strategies that the strategy attribute of a generated-value can name.
 */
package com.intellij.jpa.model.xml.persistence.mapping;

public enum GenerationType {
  TABLE, SEQUENCE, IDENTITY, UUID, AUTO
}
