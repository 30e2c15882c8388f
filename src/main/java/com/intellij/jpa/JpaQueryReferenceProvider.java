/*
 * Resolves the string passed as the first argument of createNamedQuery on an entity manager to a
 * named query declared on the module's entities. ALL_PATTERNS picks such arguments out of the UAST
 * tree. For each match, getReferencesForInjectionHost gathers the named-query annotations of every
 * entity class that JpaEntityGraphUtils finds for the host into one name-to-element map, and
 * JpaEntityGraphUtils.reference turns that map into the single reference.
 */
package com.intellij.jpa;

import com.intellij.javaee.constants.JpaAnnotationConstants;
import com.intellij.javaee.utils.JavaeeClass;
import com.intellij.patterns.ElementPattern;
import com.intellij.patterns.PsiJavaPatterns;
import com.intellij.patterns.StandardPatterns;
import com.intellij.patterns.uast.UastPatterns;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.psi.PsiReference;
import com.intellij.psi.UastInjectionHostReferenceProvider;
import com.intellij.util.ProcessingContext;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.uast.UElement;
import org.jetbrains.uast.UExpression;

/** The name given to {@code EntityManager.createNamedQuery} refers to the @NamedQuery of that name among the module's entities. */
public final class JpaQueryReferenceProvider extends UastInjectionHostReferenceProvider {
  /**
   * ALL_PATTERNS indexes the first two entries of this array, so all() must return at least two
   * class names.
   */
  private static final String[] ENTITY_MANAGER = JavaeeClass.create("persistence.EntityManager").all();

  /**
   * Matches argument 0 of a createNamedQuery declared in either of the two EntityManager classes;
   * the same call on any other class is not matched.
   */
  public static final ElementPattern<? extends UElement> ALL_PATTERNS = StandardPatterns.or(
    UastPatterns.injectionHostUExpression().methodCallParameter(0, PsiJavaPatterns.psiMethod().withName("createNamedQuery").definedInClass(ENTITY_MANAGER[0])),
    UastPatterns.injectionHostUExpression().methodCallParameter(0, PsiJavaPatterns.psiMethod().withName("createNamedQuery").definedInClass(ENTITY_MANAGER[1])));

  @Override
  public PsiReference[] getReferencesForInjectionHost(UExpression expression, PsiLanguageInjectionHost host, ProcessingContext context) {
    // Names keep the order of entityClasses and then of namedAnnotations. With putIfAbsent, when
    // two entities declare a query with the same name, the first one found becomes the target.
    Map<String, PsiElement> queries = new LinkedHashMap<>();
    for (PsiClass entity : JpaEntityGraphUtils.entityClasses(host)) {
      JpaEntityGraphUtils.namedAnnotations(entity, JpaAnnotationConstants.NAMED_QUERY_ANNO.all()).forEach(queries::putIfAbsent);
    }
    return new PsiReference[]{JpaEntityGraphUtils.reference(host, queries)};
  }
}
