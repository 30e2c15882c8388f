/*
 * Spring Data repository of Customer by Long id. findByName is derived from its method name, and
 * findShippedOrders queries the entity name Order that PurchaseOrder declares.
 */
package com.example.shop;

import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.Repository;

import java.util.List;

public interface CustomerRepository extends Repository<Customer, Long> {
  List<Customer> findByName(String name);

  @Query("select o from Order o where o.customer.name = :name and o.status = com.example.shop.PurchaseOrder.Status.SHIPPED")
  List<PurchaseOrder> findShippedOrders(String name);
}
