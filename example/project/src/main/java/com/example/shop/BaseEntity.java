/*
 * Mapped superclass that gives each subclass entity a generated Long id and a version field for
 * optimistic locking.
 */
package com.example.shop;

import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.persistence.MappedSuperclass;
import jakarta.persistence.Version;

@MappedSuperclass
public abstract class BaseEntity {
  @Id
  @GeneratedValue
  private Long id;

  @Version
  private Integer version;

  public Long getId() {
    return id;
  }
}
