/*
 * Embeddable street and city value; the city is stored in column CITY_NAME.
 */
package com.example.shop;

import jakarta.persistence.Column;
import jakarta.persistence.Embeddable;

@Embeddable
public class Address {
  private String street;

  @Column(name = "CITY_NAME")
  private String city;
}
