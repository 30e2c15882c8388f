/*
 * Injects JPQL into the non-empty text of an XML order-by tag whose DOM element belongs to a
 * to-many relation attribute whose grandparent is an entity. Only XmlText hosts reach this
 * injector. getLanguagesToInject checks the text, the tag name, the DOM value and the parent
 * pattern. It then attaches a scope model built from the relation attribute and injects with the
 * same select prefix as the annotation injector.
 */
package com.intellij.jpa;

import com.intellij.codeInsight.completion.CompletionUtil;
import com.intellij.jpa.model.xml.persistence.mapping.Entity;
import com.intellij.jpa.model.xml.persistence.mapping.RelationAttributeBase;
import com.intellij.jpa.ql.JpqlLanguage;
import com.intellij.jpa.ql.QlFile;
import com.intellij.lang.injection.MultiHostInjector;
import com.intellij.lang.injection.MultiHostRegistrar;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.patterns.DomPatterns;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.psi.xml.XmlTag;
import com.intellij.psi.xml.XmlText;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.DomManager;
import com.intellij.util.xml.GenericDomValue;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Injects JPQL into the text of "order-by" tags.
 */
public final class OrderByInXmlInjector implements MultiHostInjector {

  @Override
  public void getLanguagesToInject(@NotNull MultiHostRegistrar registrar, @NotNull PsiElement host) {
    if ((host instanceof XmlText) && host.getTextLength() != 0) {
      final PsiElement parent = host.getParent();
      if ((parent instanceof XmlTag) && "order-by".equals(((XmlTag)parent).getName())) {
        // Maps the tag out of a completion copy so the DOM lookup uses the real file.
        final XmlTag tag = CompletionUtil.getOriginalOrSelf((XmlTag)parent);
        final DomElement dom = DomManager.getDomManager(tag.getProject()).getDomElement(tag);

        // Needs a non-empty DOM string value, and a parent that is a to-many relation attribute
        // with an Entity two levels above it.
        if ((dom instanceof GenericDomValue) && StringUtil.isNotEmpty(((GenericDomValue)dom).getStringValue()) &&
            DomPatterns.domElement(RelationAttributeBase.AnyToManyBase.class).withSuperParent(2, DomPatterns.domElement(Entity.class)).accepts(dom.getParent())) {
          // The pattern above has already accepted this parent, so the cast matches it.
          final RelationAttributeBase attr = (RelationAttributeBase)dom.getParent();

          host.putUserData(QlFile.PERSISTENCE_MODEL_KEY, new JpaScopeModel(attr, tag.getProject()));

          registrar.startInjecting(JpqlLanguage.JPQL);
          // Strip 0 because XML text has no quotes. For "  name desc" (length 11), the trimmed
          // text starts at 2, giving range 2..11.
          registrar.addPlace("select o from a b order by ", null, (PsiLanguageInjectionHost)host, getTrimmedRange(host, 0));
          registrar.doneInjecting();
        }
      }
    }
  }

  private static TextRange getTrimmedRange(final PsiElement host, final int strip) {
    final int endOffset = host.getTextLength() - strip;
    final String text = host.getText().substring(strip, endOffset).trim();
    final int startOffset = host.getText().indexOf(text, strip);

    return new TextRange(startOffset, endOffset);
  }

  @NotNull
  @Override
  public List<? extends Class<? extends PsiElement>> elementsToInjectIn() {
    // Limits calls to XML text nodes, which the instanceof check above relies on.
    return Collections.singletonList(XmlText.class);
  }

}
