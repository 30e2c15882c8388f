package com.intellij.jpa.jpb.model.orm.jpa

import com.intellij.jpa.jpb.model.orm.ep.OrmFrameworkAware
import com.intellij.jpa.jpb.model.orm.model.OrmFramework

/** The JPA framework: its units are persistence units, its entities the persistent classes. */
object JpaOrmFramework : OrmFramework

/** An extension of the JPA framework. */
interface AbstractJpaOrmProvider : OrmFrameworkAware {
  override val framework: OrmFramework
    get() = JpaOrmFramework
}
