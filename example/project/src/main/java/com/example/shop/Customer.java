/*
 * Customer entity in table CUSTOMERS. It has a required FULL_NAME column, an embedded Address, and
 * the inverse side of PurchaseOrder.customer, with orders sorted newest placedOn first. The named
 * query Customer.byName selects customers by exact name.
 */
package com.example.shop;

import jakarta.persistence.Column;
import jakarta.persistence.Embedded;
import jakarta.persistence.Entity;
import jakarta.persistence.NamedQuery;
import jakarta.persistence.OneToMany;
import jakarta.persistence.OrderBy;
import jakarta.persistence.Table;

import java.util.List;

@Entity
@Table(name = "CUSTOMERS")
@NamedQuery(name = "Customer.byName", query = "select c from Customer c where c.name = :name")
public class Customer extends BaseEntity {
  @Column(name = "FULL_NAME", nullable = false)
  private String name;

  @Embedded
  private Address address;

  @OneToMany(mappedBy = "customer")
  @OrderBy("placedOn desc")
  private List<PurchaseOrder> orders;
}
