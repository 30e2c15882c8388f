/*
 * Order entity, queried in JPQL as Order and stored in table ORDERS. It holds its customer, date,
 * TOTAL amount and status, with the status kept as the enum constant's name. The note field is not
 * persisted.
 */
package com.example.shop;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;
import jakarta.persistence.Transient;

import java.math.BigDecimal;
import java.time.LocalDate;

@Entity(name = "Order")
@Table(name = "ORDERS")
public class PurchaseOrder extends BaseEntity {
  public enum Status { NEW, SHIPPED }

  @ManyToOne
  private Customer customer;

  private LocalDate placedOn;

  @Column(name = "TOTAL")
  private BigDecimal total;

  @Enumerated(EnumType.STRING)
  private Status status;

  @Transient
  private String note;
}
