package com.intellij.jpa.jpb.model.util;

import com.intellij.jpa.jpb.model.core.model.AbstractRdbmsStore;
import com.intellij.jpa.jpb.model.orm.ep.OrmUnitsProvider;
import com.intellij.jpa.jpb.model.orm.model.OrmEntity;
import com.intellij.jpa.jpb.model.orm.model.OrmFramework;
import com.intellij.jpa.jpb.model.orm.model.OrmUnit;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Finds the units and entities of an ORM framework for source elements, through the framework's units provider. */
public final class OrmUtil {
  public static final OrmUtil INSTANCE = new OrmUtil();

  private OrmUtil() {
  }

  public @Nullable OrmUnit getOrmUnitForPsiFile(@NotNull OrmFramework framework, @NotNull PsiFile file) {
    OrmEntity entity = findEntity(framework, file.getProject(), element -> file.equals(element.getContainingFile()));
    return entity == null ? null : findUnit(framework, file.getProject(), entity);
  }

  public @Nullable OrmUnit getOrmUnitForPsiClass(@NotNull OrmFramework framework, @NotNull PsiClass psiClass) {
    OrmEntity entity = getOrmEntityForPsiClass(framework, psiClass);
    return entity == null ? null : findUnit(framework, psiClass.getProject(), entity);
  }

  public @Nullable OrmEntity getOrmEntityForPsiClass(@NotNull OrmFramework framework, @NotNull PsiClass psiClass) {
    return findEntity(framework, psiClass.getProject(), psiClass::equals);
  }

  /** The store of the data source that the entity's unit uses, or null when it has none. */
  public @Nullable AbstractRdbmsStore getAssociatedDataStore(@NotNull OrmEntity entity) {
    PsiElement element = entity.getNavigationElement();
    if (element == null) return null;
    for (OrmUnitsProvider provider : OrmUnitsProvider.EP_NAME.getExtensionList()) {
      OrmUnit unit = findUnit(provider.getOrmFramework(), element.getProject(), entity);
      String id = unit != null ? unit.getDefaultDataSourceId() : null;
      if (id != null) {
        return new AbstractRdbmsStore() {
          @Override
          public @NotNull String getId() {
            return id;
          }
        };
      }
    }
    return null;
  }

  private static @Nullable OrmEntity findEntity(OrmFramework framework, Project project, Predicate<PsiElement> condition) {
    OrmUnitsProvider provider = OrmUnitsProvider.Companion.getForFramework(framework);
    if (provider == null) return null;
    for (OrmUnit unit : provider.getUnits(project)) {
      for (OrmEntity entity : unit.getEntities()) {
        PsiElement element = entity.getNavigationElement();
        if (element != null && condition.test(element)) return entity;
      }
    }
    return null;
  }

  private static @Nullable OrmUnit findUnit(OrmFramework framework, Project project, OrmEntity entity) {
    OrmUnitsProvider provider = OrmUnitsProvider.Companion.getForFramework(framework);
    if (provider == null) return null;
    for (OrmUnit unit : provider.getUnits(project)) {
      if (unit.getEntities().contains(entity)) return unit;
    }
    return null;
  }
}
