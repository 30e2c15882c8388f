package com.intellij.jpa.model.implicit

import com.intellij.openapi.module.Module

/**
 * The unit options that Spring Boot, Quarkus and Micronaut configuration files give, by their dotted keys
 * (a `*` segment stands for any one name), with the JPA or provider property each one sets.
 */
object FrameworkSpecificUnitOptions {
  private const val URL = "jakarta.persistence.jdbc.url"
  private const val USER = "jakarta.persistence.jdbc.user"
  private const val PASSWORD = "jakarta.persistence.jdbc.password"
  private const val DRIVER = "jakarta.persistence.jdbc.driver"

  val allKeyValuesSet: Map<String, String> = linkedMapOf(
    "spring.datasource.url" to URL,
    "spring.datasource.username" to USER,
    "spring.datasource.password" to PASSWORD,
    "spring.datasource.driver-class-name" to DRIVER,
    "spring.jpa.database-platform" to "hibernate.dialect",
    "spring.jpa.show-sql" to "hibernate.show_sql",
    "spring.jpa.hibernate.ddl-auto" to "hibernate.hbm2ddl.auto",
    "spring.jpa.properties.hibernate.dialect" to "hibernate.dialect",
    "spring.jpa.properties.hibernate.format_sql" to "hibernate.format_sql",
    "quarkus.datasource.jdbc.url" to URL,
    "quarkus.datasource.username" to USER,
    "quarkus.datasource.password" to PASSWORD,
    "quarkus.datasource.jdbc.driver" to DRIVER,
    "quarkus.hibernate-orm.dialect" to "hibernate.dialect",
    "datasources.*.url" to URL,
    "datasources.*.username" to USER,
    "datasources.*.password" to PASSWORD,
    "datasources.*.driver-class-name" to DRIVER,
  )
}

/** The JPA (or provider) property a framework configuration key sets; other keys stay as they are. */
fun toJpaNotation(key: String): String = FrameworkSpecificUnitOptions.allKeyValuesSet[key] ?: key

private val PLACEHOLDER = Regex("""\$\{([^}:]+):([^}]*)}""")

/** Replaces each `${name:default}` placeholder of a configuration value by its default. */
@Suppress("UNUSED_PARAMETER")
fun substituteDefaultUrlValues(value: String, module: Module?): String = PLACEHOLDER.replace(value) { it.groupValues[2] }
