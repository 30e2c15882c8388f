package com.example.shop;

import jakarta.persistence.Entity;

@Entity
public class Coupon {
  private String code;
}
