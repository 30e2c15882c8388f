/*
 * Gives orm.xml named queries their parameter list, computed by JpaUtil from the query element.
 */
package com.intellij.jpa.model.xml.impl.mapping;

import com.intellij.jam.model.common.BaseImpl;
import com.intellij.jpa.model.xml.persistence.mapping.NamedQuery;
import com.intellij.jpa.util.JpaUtil;
import com.intellij.persistence.model.PersistenceQueryParam;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public abstract class NamedQueryImpl extends BaseImpl implements NamedQuery {
  @Override
  public @NotNull List<? extends PersistenceQueryParam> getQueryParams() {
    // Delegates to JpaUtil with this element, so native named queries, which extend NamedQuery,
    // get the same handling.
    return JpaUtil.getQueryParams(this);
  }
}
