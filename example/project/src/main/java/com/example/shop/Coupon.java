/*
 * Entity whose mapping annotations sit on its methods: getOwner returns the owner field, and
 * percent always returns 10.
 */
package com.example.shop;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.OneToMany;

@Entity
public class Coupon {
  private Customer owner;

  @OneToMany
  public Customer getOwner() {
    return owner;
  }

  @Column(name = "PERCENT")
  public int percent() {
    return 10;
  }
}
