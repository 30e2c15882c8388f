/*
 * Maps JPA persistence and ORM schema identifiers to XSD files bundled next to this class. Each
 * schema is registered under its namespace plus version and, mostly, also under its direct
 * schema-location URL. Persistence descriptors are covered from 1.0 to 2.2 in the java.sun.com and
 * xmlns.jcp.org namespaces, and orm descriptors likewise. The 3.0 versions in the jakarta.ee
 * namespace are registered only by namespace and version.
 */
package com.intellij.jpa

import com.intellij.javaee.ResourceRegistrar
import com.intellij.javaee.ResourceRegistrarImpl
import com.intellij.javaee.StandardResourceProvider

/**
 * Every registration targets a file name resolved through this class's class loader, so each XSD
 * must sit in this package's resources under exactly that name.
 */
class JpaResourcesProvider : StandardResourceProvider {
  /**
   * Expects the registrar to be a ResourceRegistrarImpl: the first entry casts it, and the smart
   * cast carries over to the rest. The 1.0 persistence namespace is registered twice, once with no
   * version and once with "1.0". A version-less entry is also added for each schema-location URL.
   */
  override fun registerResources(registrar: ResourceRegistrar?) {
    // The !! on first use fails at once if the loader is null. Because classLoader is a val, the
    // following calls reuse the smart-cast non-null value.
    val classLoader = JpaResourcesProvider::class.java.getClassLoader()

    (registrar as ResourceRegistrarImpl).addInternalResource("http://java.sun.com/xml/ns/persistence", null, "persistence.xsd", classLoader!!)
    registrar.addInternalResource("http://java.sun.com/xml/ns/persistence", "1.0", "persistence.xsd", classLoader)
    registrar.addInternalResource("http://java.sun.com/xml/ns/persistence/persistence_1_0.xsd", null, "persistence.xsd", classLoader)
    registrar.addInternalResource("http://java.sun.com/xml/ns/persistence/orm", "1.0", "orm_1_0.xsd", classLoader)
    registrar.addInternalResource("http://java.sun.com/xml/ns/persistence/orm_1_0.xsd", null, "orm_1_0.xsd", classLoader)

    registrar.addInternalResource("http://java.sun.com/xml/ns/persistence", "2.0", "persistence_2_0.xsd", classLoader)
    registrar.addInternalResource("http://java.sun.com/xml/ns/persistence/persistence_2_0.xsd", null, "persistence_2_0.xsd", classLoader)
    registrar.addInternalResource("http://xmlns.jcp.org/xml/ns/persistence", "2.1", "persistence_2_1.xsd", classLoader)
    registrar.addInternalResource("http://xmlns.jcp.org/xml/ns/persistence/persistence_2_1.xsd", null, "persistence_2_1.xsd", classLoader)
    registrar.addInternalResource("http://xmlns.jcp.org/xml/ns/persistence", "2.2", "persistence_2_2.xsd", classLoader)
    registrar.addInternalResource("http://xmlns.jcp.org/xml/ns/persistence/persistence_2_2.xsd", null, "persistence_2_2.xsd", classLoader)
    registrar.addInternalResource("https://jakarta.ee/xml/ns/persistence", "3.0", "persistence_3_0.xsd", classLoader)

    registrar.addInternalResource("http://java.sun.com/xml/ns/persistence/orm", "2.0", "orm_2_0.xsd", classLoader)
    registrar.addInternalResource("http://java.sun.com/xml/ns/persistence/orm_2_0.xsd", null, "orm_2_0.xsd", classLoader)
    registrar.addInternalResource("http://xmlns.jcp.org/xml/ns/persistence/orm", "2.1", "orm_2_1.xsd", classLoader)
    registrar.addInternalResource("http://xmlns.jcp.org/xml/ns/persistence/orm_2_1.xsd", null, "orm_2_1.xsd", classLoader)
    registrar.addInternalResource("http://xmlns.jcp.org/xml/ns/persistence/orm", "2.2", "orm_2_2.xsd", classLoader)
    registrar.addInternalResource("http://xmlns.jcp.org/xml/ns/persistence/orm_2_2.xsd", null, "orm_2_2.xsd", classLoader)
    registrar.addInternalResource("https://jakarta.ee/xml/ns/persistence/orm", "3.0", "orm_3_0.xsd", classLoader)
  }
}
