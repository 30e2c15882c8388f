/*
 * Helpers shared by the JPA inspections. checkMemberAnnotations walks each annotation's source
 * tree through checkReferences and reports every reference of the requested kind for which
 * isResolved fails. The other helpers find a member's type and where that type is written, pick
 * field or property access, and report a class that lacks a required superclass or interface.
 */
package com.intellij.jpa.highlighting;

import com.intellij.codeInsight.daemon.EmptyResolveMessageProvider;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.LocalQuickFixProvider;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.jpa.model.xml.persistence.mapping.AccessType;
import com.intellij.jpa.util.JpaUtil;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiMember;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiModifierListOwner;
import com.intellij.psi.PsiType;
import com.intellij.psi.PsiTypeElement;
import com.intellij.psi.util.PropertyMemberType;
import com.intellij.psi.util.PropertyUtilBase;
import com.intellij.psi.PsiPolyVariantReference;
import com.intellij.psi.PsiReference;

import java.text.MessageFormat;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.uast.UAnnotated;
import org.jetbrains.uast.UAnnotation;
import org.jetbrains.uast.UDeclaration;
import org.jetbrains.uast.UMethod;
import org.jetbrains.uast.UTypeReferenceExpression;
import org.jetbrains.uast.UVariable;
import org.jetbrains.uast.UastContextKt;

public final class JpaInspectionUtil {
  private JpaInspectionUtil() {
  }

  /** Reports each unresolved reference of the given kind found in the annotations of the element (values nested at any depth). */
  public static void checkMemberAnnotations(@NotNull UAnnotated owner, @NotNull ProblemsHolder holder,
                                            @NotNull Class<? extends PsiReference> referenceClass, @NotNull ProblemHighlightType type) {
    for (UAnnotation annotation : owner.getUAnnotations()) {
      // Annotations without source PSI are skipped, since there is nothing to highlight.
      PsiElement psi = annotation.getSourcePsi();
      if (psi != null) checkReferences(psi, holder, referenceClass, type);
    }
  }

  private static void checkReferences(PsiElement element, ProblemsHolder holder, Class<? extends PsiReference> referenceClass,
                                      ProblemHighlightType type) {
    for (PsiReference reference : element.getReferences()) {
      // Three kinds are skipped: references of another class, soft references and references that
      // resolve.
      if (!referenceClass.isInstance(reference) || reference.isSoft() || isResolved(reference)) continue;
      // When the reference supplies its own pattern, its placeholder is filled with the
      // reference's canonical text; otherwise a generic text is used.
      String message = reference instanceof EmptyResolveMessageProvider provider
                       ? MessageFormat.format(provider.getUnresolvedMessagePattern(), reference.getCanonicalText())
                       : "Cannot resolve '" + reference.getCanonicalText() + "'";
      LocalQuickFix[] fixes = reference instanceof LocalQuickFixProvider provider ? provider.getQuickFixes() : null;
      // A provider that returns a null array is treated as one that offers no fixes.
      holder.registerProblem(reference.getElement(), message, type, fixes != null ? fixes : LocalQuickFix.EMPTY_ARRAY);
    }
    // Recursing into every child finds references in annotation values nested at any depth; each
    // node reports only its own references.
    for (PsiElement child : element.getChildren()) {
      checkReferences(child, holder, referenceClass, type);
    }
  }

  /** The member's type: the field's, the getter's return type, the setter's parameter type. */
  public static @Nullable PsiType getMemberType(@Nullable UDeclaration member) {
    // A null member, or one whose Java PSI is not a PsiMember, gives null. A getter getName()
    // returning String gives String.
    return member != null && member.getJavaPsi() instanceof PsiMember psiMember ? PropertyUtilBase.getPropertyType(psiMember) : null;
  }

  /** Where the member's type is written: the field's or parameter's type, the method's return type (a setter's parameter type). */
  public static @Nullable UTypeReferenceExpression getMemberTypeReference(@NotNull UDeclaration member) {
    if (member instanceof UVariable variable) return variable.getTypeReference();
    if (member instanceof UMethod method) {
      PsiMethod psiMethod = method.getJavaPsi();
      // A simple setter has exactly one parameter, so index 0 is its value type. This is checked
      // before the return type, which for a setter is void.
      if (PropertyUtilBase.isSimplePropertySetter(psiMethod)) {
        return UastContextKt.toUElement(psiMethod.getParameterList().getParameters()[0], UVariable.class).getTypeReference();
      }
      PsiTypeElement returnType = psiMethod.getReturnTypeElement();
      // Methods without a return type element, such as constructors, give null, as do declarations
      // that are neither variables nor methods.
      return returnType == null ? null : UastContextKt.toUElement(returnType, UTypeReferenceExpression.class);
    }
    return null;
  }

  /** How the persistent object of the member is accessed: through its fields or its properties. */
  public static @NotNull AccessType getMemberAccessType(@NotNull PsiModifierListOwner member) {
    // Only a computed FIELD gives field access. A property result, or an owner that is not a
    // PsiMember, counts as property access.
    return member instanceof PsiMember psiMember && JpaUtil.computeAccessType(psiMember) == PropertyMemberType.FIELD ? AccessType.FIELD : AccessType.PROPERTY;
  }

  /** Reports on the anchor a class that does not extend (or implement) the given class. */
  public static void checkClassExtends(@Nullable PsiClass aClass, @NotNull String superClassName, boolean isInterface, @Nullable PsiElement anchor,
                                       @NotNull ProblemsHolder holder) {
    // Nothing is reported when the class or anchor is missing, or when the class is itself the
    // required one.
    if (aClass == null || anchor == null || superClassName.equals(aClass.getQualifiedName())) return;
    // The superclass is looked up in the class's resolve scope. If it cannot be found there,
    // nothing is reported.
    PsiClass superClass = JavaPsiFacade.getInstance(aClass.getProject()).findClass(superClassName, aClass.getResolveScope());
    // Deep inheritance is checked, so an indirect superclass or superinterface counts.
    if (superClass != null && !aClass.isInheritor(superClass, true)) {
      // The key is chosen by isInterface. The parameters are the class's qualified name and the
      // required name.
      holder.registerProblem(anchor, JpaHighlightingMessages.message(isInterface ? "class.0.should.implement.1" : "class.0.should.extend.1",
                                                                     aClass.getQualifiedName(), superClassName));
    }
  }

  private static boolean isResolved(PsiReference reference) {
    // A poly-variant reference counts as resolved when it has at least one result; any other
    // reference counts when resolve returns non-null.
    return reference instanceof PsiPolyVariantReference poly ? poly.multiResolve(false).length > 0 : reference.resolve() != null;
  }
}
