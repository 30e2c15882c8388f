/*
 * Gives an XML-mapped JPA entity its table details and a model helper. MyHelper reports the entity
 * itself as its primary table provider, forwards its secondary tables and derives the inheritance
 * type from the inheritance strategy value. The table name falls back to the class's short name
 * for metadata-complete entities. Catalog and schema are resolved by getCurrentValueOrDefault,
 * which is given both mapping-level and unit-level defaults.
 */
package com.intellij.jpa.model.xml.impl.mapping;

import com.intellij.jpa.model.xml.persistence.mapping.Entity;
import com.intellij.jpa.model.xml.persistence.mapping.EntityMappings;
import com.intellij.jpa.util.JpaUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.persistence.facet.PersistencePackageDefaults;
import com.intellij.persistence.model.PersistenceInheritanceType;
import com.intellij.persistence.model.PersistentEntity;
import com.intellij.persistence.model.TableInfoProvider;
import com.intellij.persistence.model.helpers.PersistentEntityModelHelper;
import com.intellij.persistence.model.helpers.PersistentObjectModelHelper;
import com.intellij.util.xml.GenericAttributeValue;
import com.intellij.util.xml.GenericValue;
import com.intellij.util.xml.ReadOnlyGenericValue;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class EntityImpl extends EntityBaseImpl implements Entity {

  @Override
  @NotNull
  public PersistentEntityModelHelper getObjectModelHelper() {
    // The cast holds as long as the helper is the MyHelper built by createHelper.
    return (PersistentEntityModelHelper)super.getObjectModelHelper();
  }

  @Override
  protected PersistentObjectModelHelper createHelper() {
    return new MyHelper();
  }

  public class MyHelper extends EntityBaseImpl.MyHelper implements PersistentEntityModelHelper {

    @Override
    public TableInfoProvider getTable() {
      return EntityImpl.this;
    }

    @Override
    public List<? extends TableInfoProvider> getSecondaryTables() {
      return EntityImpl.this.getSecondaryTables();
    }

    @Override
    @Nullable
    public PersistenceInheritanceType getInheritanceType(PersistentEntity dependentChild) {
      // The dependent child is not consulted; the result comes from this entity's own inheritance
      // strategy, converted by JpaUtil.
      return JpaUtil.getPersistenceInheritanceType(getInheritance().getStrategy().getValue());
    }

  }

  @Override
  public GenericValue<String> getTableName() {
    final GenericAttributeValue<String> tableName = getTable().getTableName();
    // This branch runs only when the table name is empty and metadata-complete is exactly TRUE;
    // for class "com.example.Order" it returns a read-only "Order". In any other case the table
    // attribute is returned as is, even if empty.
    if (StringUtil.isEmpty(tableName.getStringValue()) && Boolean.TRUE.equals(getMetadataComplete().getValue())) {
      final String fqn = getClazz().getStringValue();
      if (StringUtil.isNotEmpty(fqn)) {
        return ReadOnlyGenericValue.getInstance(StringUtil.getShortName(fqn));
      }
    }
    return tableName;
  }

  @Override
  public GenericValue<String> getCatalog() {
    // The table element's catalog is passed with a processor that reads the catalog from the
    // enclosing entity mappings and from the unit defaults. getSchema does the same for the
    // schema.
    return getCurrentValueOrDefault(getTable().getCatalog(), new DefaultsProcessor<String>() {
      @Override
      public GenericValue<String> processMappings(final EntityMappings mappings) {
        return mappings.getCatalog();
      }

      @Override
      public String processUnitDefaults(final PersistencePackageDefaults unitDefaults) {
        return unitDefaults.getCatalog();
      }
    });
  }

  @Override
  public GenericValue<String> getSchema() {
    return getCurrentValueOrDefault(getTable().getSchema(), new DefaultsProcessor<String>() {
      @Override
      public GenericValue<String> processMappings(final EntityMappings mappings) {
        return mappings.getSchema();
      }

      @Override
      public String processUnitDefaults(final PersistencePackageDefaults unitDefaults) {
        return unitDefaults.getSchema();
      }
    });
  }
}
