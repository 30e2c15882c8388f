select o from Order o where o.customer.address.city = 'Oslo' order by o.placedOn desc;
select c.name, count(o) from Customer c join c.orders o where o.total > ?1 group by c.name;
select o from Order o where o.customer.nickname = 'Bob';
update Order o set o.status = com.example.shop.PurchaseOrder.Status.SHIPPED where o.id = :id
