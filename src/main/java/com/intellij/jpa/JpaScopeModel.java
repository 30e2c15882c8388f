/*
 * Supplies the QL scope entity for a persistent member, meaning the persistent object that one of
 * the member's attribute types maps to. Each constructor stores the element and a lazy pair: a
 * model browser created for the element's persistence units, and the persistent attributes to
 * examine. getBrowser, getAttributes and isEmptyModel all read that pair, so it is built only on
 * first use. getScopeEntity walks those attributes, takes the substituted type of each and keeps
 * the first persistent object found as a MappingQlEntity.
 */
package com.intellij.jpa;

import com.intellij.jpa.model.xml.persistence.mapping.RelationAttributeBase;
import com.intellij.jpa.ql.model.QlEntity;
import com.intellij.jpa.ql.model.ScopeQlModel;
import com.intellij.jpa.util.JpaUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NotNullLazyValue;
import com.intellij.openapi.util.Pair;
import com.intellij.persistence.model.PersistentAttribute;
import com.intellij.persistence.model.PersistentObject;
import com.intellij.persistence.util.JavaTypeInfo;
import com.intellij.persistence.util.PersistenceCommonUtil;
import com.intellij.persistence.util.PersistenceModelBrowser;
import com.intellij.psi.PsiMember;
import com.intellij.psi.util.PsiTypesUtil;
import com.intellij.util.xml.DomElement;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JpaScopeModel extends ScopeQlModel {
  private final Object myElement;
  private AbstractQlModel.MappingQlEntity myPersistenceEntity;
  /**
   * first holds the browser and second holds the attribute list; the field is package-private and
   * not final.
   */
  NotNullLazyValue<Pair<PersistenceModelBrowser, List<PersistentAttribute>>> myAttributes;

  public JpaScopeModel(@NotNull Project project, PsiMember element) {
    super(project);
    myElement = element;

    // A RelationAttributeBase element is treated as a DOM element and becomes its own single
    // attribute; any other element is treated as a PsiMember whose attributes the browser lists.
    myAttributes = NotNullLazyValue.volatileLazy(() -> {
      if (myElement instanceof RelationAttributeBase) {
        return Pair.create(PersistenceCommonUtil.createSameUnitsModelBrowser((DomElement)myElement), Collections.singletonList((PersistentAttribute)myElement));
      }
      else {
        final PersistenceModelBrowser browser = PersistenceCommonUtil.createSameUnitsModelBrowser((PsiMember)myElement);
        return Pair.create(browser, browser.getPersistenceAttributes((PsiMember)myElement));
      }
    });
  }

  public JpaScopeModel(RelationAttributeBase element, @NotNull Project project) {
    super(project);
    myElement = element;

    myAttributes = NotNullLazyValue.volatileLazy(() -> {
      if (myElement == null) {
        final PersistenceModelBrowser browser = PersistenceCommonUtil.createSameUnitsModelBrowser((PsiMember)myElement);
        return Pair.create(browser, browser.getPersistenceAttributes((PsiMember)myElement));
      }
      else {
        return Pair.create(PersistenceCommonUtil.createSameUnitsModelBrowser((DomElement)myElement), Collections.singletonList((PersistentAttribute)myElement));
      }
    });
  }


  @Override
  @Nullable
  public QlEntity getScopeEntity() {
    // The result is cached only once found. When no attribute maps to a persistent object, the
    // field stays null and the search runs again on every call.
    if (myPersistenceEntity == null) {
      for (PersistentAttribute persistentAttribute : getAttributes()) {
        final PersistenceModelBrowser browser = getBrowser();
        final JavaTypeInfo subst = JpaUtil.getSubstitutedTypeInfo(persistentAttribute, browser, false);
        // Attributes whose type info cannot be substituted are skipped rather than ending the
        // search.
        if (subst == null) continue;

        // The value type is turned into a PsiClass, and the first persistent object the browser
        // returns for that class wins; later attributes are not examined.
        PersistentObject persistentObject = browser.queryPersistentObjects(PsiTypesUtil.getPsiClass(subst.getValueType())).findFirst();
        if (persistentObject != null) {
          myPersistenceEntity = new AbstractQlModel.MappingQlEntity(persistentObject, browser, false);
          break;
        }
      }
    }
    return myPersistenceEntity;
  }

  private PersistenceModelBrowser getBrowser() {
    return myAttributes.getValue().first;
  }

  private List<PersistentAttribute> getAttributes() {
    return myAttributes.getValue().second;
  }

  @Override
  public boolean isEmptyModel() {
    // Calling getAttributes forces the lazy pair, so even this check builds the browser.
    return getAttributes().isEmpty();
  }
}
