/*
 * Tells the platform's metadata system which XML tags describe JPA entities and how to read and
 * rename them. The registered filter accepts only XML tags whose DOM element is an Entity.
 * XmlEntityMetaData then reports that entity's class value as its name element, while renames
 * write to the name value.
 */
package com.intellij.jpa;

import com.intellij.jpa.model.xml.persistence.mapping.Entity;
import com.intellij.psi.PsiElement;
import com.intellij.psi.filters.AndFilter;
import com.intellij.psi.filters.ElementFilter;
import com.intellij.psi.filters.XmlTagFilter;
import com.intellij.psi.meta.MetaDataContributor;
import com.intellij.psi.meta.MetaDataRegistrar;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.DomManager;
import com.intellij.util.xml.DomMetaData;
import com.intellij.util.xml.GenericDomValue;

import org.jetbrains.annotations.NotNull;

public final class JpaMetaContributor implements MetaDataContributor {
  @Override
  public void contributeMetaData(@NotNull MetaDataRegistrar registrar) {
    // AndFilter checks XmlTagFilter first, so the cast to XmlTag below happens only for tags.
    registrar.registerMetaData(new AndFilter(XmlTagFilter.INSTANCE, new ElementFilter() {

      @Override
      public boolean isAcceptable(final Object element, final PsiElement context) {
        final XmlTag tag = (XmlTag)element;
        final DomManager manager = DomManager.getDomManager(tag.getProject());
        final DomElement domElement = manager.getDomElement(tag);
        if (domElement instanceof Entity) {
          final Entity entity = (Entity)domElement;
          // Only entities without a name attribute are accepted (the name value's XML element, not
          // its parent tag, tells); an entity with an explicit name falls through to false.
          if (entity.getName().getXmlElement() == null) return true;
        }
        return false;
      }

      @Override
      public boolean isClassAcceptable(final Class hintClass) {
        return true;
      }
    }), XmlEntityMetaData.class);
  }

  public static class XmlEntityMetaData extends DomMetaData<Entity> {
    @Override
    protected GenericDomValue getNameElement(Entity entity) {
      // The class value is reported as the name element, although setName below writes to the name
      // value instead.
      return entity.getClazz();
    }

    public void setName(final String name) throws IncorrectOperationException {
      getElement().getName().setValue(name);
    }
  }
}
