/*
 * Runs JPQL through the given EntityManager. It returns all customers sorted by name, and the
 * orders whose customer has the given name, which is bound as the :name parameter. Order is the
 * entity name that PurchaseOrder declares.
 */
package com.example.shop;

import jakarta.persistence.EntityManager;

import java.util.List;

public class OrderQueries {
  private final EntityManager em;

  public OrderQueries(EntityManager em) {
    this.em = em;
  }

  public List<Customer> customers() {
    return em.createQuery("select c from Customer c order by c.name", Customer.class).getResultList();
  }

  public List<PurchaseOrder> ordersOf(String name) {
    String query;
    query = "select o from Order o where o.customer.name = :name";
    return em.createQuery(query, PurchaseOrder.class).setParameter("name", name).getResultList();
  }
}
