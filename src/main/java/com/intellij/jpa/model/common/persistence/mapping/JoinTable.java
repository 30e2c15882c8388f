/*
 * The table information of a relationship's join table, implemented by JoinTableImpl.
 */
package com.intellij.jpa.model.common.persistence.mapping;

import com.intellij.persistence.model.TableInfoProvider;

public interface JoinTable extends TableInfoProvider {
}
