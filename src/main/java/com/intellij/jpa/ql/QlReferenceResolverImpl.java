/*
 * Feeds a PsiScopeProcessor with candidates for a reference in a JPA query-language expression.
 * The first step is to pick the case from the reference's context. A qualifier sends the work to a
 * helper chosen by its expression kind. Without one, the case is picked from a scoped model, an
 * HQL WITH clause, a 'this' identifier or enum comparisons. Several of these branches fall through
 * to the general unqualified resolution at the end. The private helpers find the left operand of
 * an enclosing comparison or IN list and offer its enum class and constants. A false result from
 * the processor stops all further processing.
 */
package com.intellij.jpa.ql;

import com.intellij.jpa.ql.model.QlAttribute;
import com.intellij.jpa.ql.model.QlElement;
import com.intellij.jpa.ql.model.QlEntity;
import com.intellij.jpa.ql.model.QlModel;
import com.intellij.jpa.ql.model.ScopeQlModel;
import com.intellij.jpa.ql.psi.QlAliasDefinition;
import com.intellij.jpa.ql.psi.QlArrayItemExpression;
import com.intellij.jpa.ql.psi.QlBinaryExpression;
import com.intellij.jpa.ql.psi.QlExpression;
import com.intellij.jpa.ql.psi.QlHqlWithClause;
import com.intellij.jpa.ql.psi.QlIdentifier;
import com.intellij.jpa.ql.psi.QlInExpression;
import com.intellij.jpa.ql.psi.QlJoinExpression;
import com.intellij.jpa.ql.psi.QlKeyValueExpression;
import com.intellij.jpa.ql.psi.QlReferenceExpression;
import com.intellij.jpa.ql.psi.QlReferenceResolver;
import com.intellij.jpa.ql.psi.QlTreatExpression;
import com.intellij.jpa.ql.psi.impl.QlCompositeElementImpl;
import com.intellij.jpa.ql.psi.impl.QlPsiImplUtil;
import com.intellij.jpa.ql.psi.impl.QlReferenceImpl;
import com.intellij.openapi.project.Project;
import com.intellij.persistence.util.JavaTypeInfo;
import com.intellij.persistence.util.PersistenceCommonUtil;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiEnumConstant;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiType;
import com.intellij.psi.ResolveState;
import com.intellij.psi.scope.PsiScopeProcessor;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class QlReferenceResolverImpl extends QlReferenceResolver {
  public void processResolveVariants(QlReferenceImpl qlReference, @NotNull QlModel model, @NotNull PsiScopeProcessor processor) {

    final QlReferenceExpression element = (QlReferenceExpression)qlReference.getElement();

    if (QlPsiImplUtil.isHqlColumnFunctionArgumentReference(element)) {
      // arguments of HQL column functions are not resolved here
      return;
    }

    Project project = element.getProject();
    ResolveState state = ResolveState.initial();
    QlExpression qualifier = element.getQualifier();
    // Looked up up front but used only when there is no qualifier and the model is not scoped.
    QlHqlWithClause with = PsiTreeUtil.getParentOfType(element, QlHqlWithClause.class);
    if (qualifier != null) {
      if (qualifier instanceof QlReferenceExpression) {
        QlReferenceImpl.processQualifierExpression(project, (QlReferenceExpression)qualifier, processor, state, element);
        return;
      }
      else if (qualifier instanceof QlTreatExpression) {
        QlReferenceImpl.processTreatExpression(project, (QlTreatExpression)qualifier, model, processor, state, element);
        return;
      }
      else if (qualifier instanceof QlArrayItemExpression) {
        // Counts nested index levels, e.g. for a.list[0][1].x the two array items give dim = 2.
        QlExpression expression = ((QlArrayItemExpression)qualifier).getLeft();
        int dim = 1;
        while (expression instanceof QlArrayItemExpression) {
          expression = ((QlArrayItemExpression)expression).getLeft();
          dim++;
        }
        if (expression instanceof QlReferenceExpression) {
          QlElement modelElement = QlReferenceImpl.resolveModelElement((QlReferenceExpression)expression);
          if (!(modelElement instanceof QlAttribute)) {
            return;
          }
          JavaTypeInfo info = PersistenceCommonUtil.getTypeInfo(((QlAttribute)modelElement).getPsiType());
          // Unwraps dim - 1 container levels: with dim = 2 and List<List<X>>, info becomes
          // List<X>. The check below then yields X as the element type whose members are offered.
          while (--dim > 0 && info.containerType != null) {
            info = PersistenceCommonUtil.getTypeInfo(info.getValueType());
          }
          if (info.containerType != null) {
            PsiType type = info.getValueType();
            QlReferenceImpl.processPsiTypeVariants(project, type, model, processor, state);
          }
        }
        return;
      }
      else if (qualifier instanceof QlKeyValueExpression) {
        // The leading keyword chooses between a map's key type and its value type.
        IElementType keywordType = QlCompositeElementImpl.getFirstElementType(qualifier);
        QlElement modelElement = QlReferenceImpl.resolveModelElement(((QlKeyValueExpression)qualifier).getReferenceExpression());
        if (!(modelElement instanceof QlAttribute)) {
          return;
        }
        final JavaTypeInfo info = PersistenceCommonUtil.getTypeInfo(((QlAttribute)modelElement).getPsiType());
        final PsiType type;
        if (keywordType == QlTypes.QL_KEY) {
          type = info.getKeyType();
        }
        else if (keywordType == QlTypes.QL_VALUE) {
          type = info.getValueType();
        }
        else return;
        QlReferenceImpl.processPsiTypeVariants(project, type, model, processor, state);
        return;
      } else {
        return;
      }
    }
    else if (model instanceof ScopeQlModel) {
      QlReferenceImpl.processObjectAttributes(project, ((ScopeQlModel)model).getScopeEntity(), processor, state);
      return;
    }
    else if (with != null) {
      final PsiElement withParent = with.getParent();
      if (withParent instanceof QlJoinExpression) {
        final QlExpression joinArgument = ((QlJoinExpression)withParent).getJoinArgument();
        if (joinArgument instanceof QlAliasDefinition) {
          final QlIdentifier identifier = ((QlAliasDefinition)joinArgument).getIdentifier();
          final String alias = identifier.getText();

          // Inside a WITH clause of an aliased join, only the join alias itself is resolved,
          // through the general path below. Any other name gets no variants. A WITH clause in any
          // other shape also falls through.
          if (alias == null || !element.getIdentifier().getText().equals(alias)) {
            return;
          }
        }
      }

    }
    else if (qlReference.isThisIdentifier(element) && processor instanceof QlReferenceImpl.HintedPsiScopeProcessor) {
      final QlEntity entity = qlReference.findFromClauseEntity(element);
      if (entity != null) {
        ((QlReferenceImpl.HintedPsiScopeProcessor)processor).getResult().add(new QlReferenceImpl.QlResolveResult(entity));
        return;
      }
    }
    else if (!processEnumVariants(element, processor, state)) return;

    // Reached from the WITH-clause branch, a 'this' with no entity, or enum processing that did
    // not stop.
    qlReference.processUnqualifiedResolve(project, processor, model, state);
  }

  /**
   * Returns false only when the processor stopped. The nearest binary expression with a reference
   * on its left is checked first; failing that, the nearest IN expression is used.
   */
  private static boolean processEnumVariants(final PsiElement element, final PsiScopeProcessor processor, final ResolveState state) {
    final QlBinaryExpression parentBinaryExpression =
      PsiTreeUtil.getParentOfType(element, QlBinaryExpression.class);
    if (parentBinaryExpression != null &&
        parentBinaryExpression.getLeft() instanceof QlReferenceExpression) {
      final QlReferenceExpression expression = (QlReferenceExpression)parentBinaryExpression.getLeft();
      // The element itself must not lie in the left operand, so in status = ACTIVE only the right
      // side gets enum candidates.
      if (!isUnder(element, expression, parentBinaryExpression) && !processExpressionEnumVariants(expression, processor, state)) return false;
    }
    else {
      final QlInExpression inExpression = PsiTreeUtil.getParentOfType(element, QlInExpression.class);
      if (inExpression != null) {
        final List<QlExpression> expressions = inExpression.getExpressionList();
        // An IN expression needs its tested expression and at least one list item before
        // candidates make sense.
        if (expressions.size() < 2) return true;
        final QlExpression left = expressions.get(0);
        // Here parentBinaryExpression may be null, in which case isUnder walks all the way to the
        // root.
        if (isUnder(element, left, parentBinaryExpression)) return true;
        if (left instanceof QlReferenceExpression &&
            !processExpressionEnumVariants((QlReferenceExpression)left, processor, state)) {
          return false;
        }

      }
    }
    return true;
  }

  /**
   * True when left is element itself or one of its ancestors below topParent; topParent is
   * excluded, and a null topParent means the walk goes up to the tree root.
   */
  private static boolean isUnder(final PsiElement element, final PsiElement left, final PsiElement topParent) {
    PsiElement current = element;
    while (current != null && current != topParent) {
      if (current == left) return true;
      current = current.getParent();
    }
    return false;
  }

  /**
   * Offers the enum class and its constants only when the reference resolves to an attribute whose
   * class type resolves to an enum. Any other case gives true with nothing offered.
   */
  private static boolean processExpressionEnumVariants(QlReferenceExpression expression, final PsiScopeProcessor processor, final ResolveState state) {
    QlElement leftElement = QlReferenceImpl.resolveModelElement(expression);
    if (leftElement instanceof QlAttribute) {
      final PsiType psiType = ((QlAttribute)leftElement).getPsiType();
      if (psiType instanceof PsiClassType) {
        final PsiClass psiClass = ((PsiClassType)psiType).resolve();
        if (psiClass != null && psiClass.isEnum()) {
          // The enum class goes first, so its qualified form is also a candidate; a false result
          // stops before any constants.
          if (!processor.execute(psiClass, state)) return false;
          final PsiField[] fields = psiClass.getAllFields();
          // getAllFields may include non-constant fields, so only enum constants are passed on.
          for (PsiField field : fields) {
            if (field instanceof PsiEnumConstant && !processor.execute(field, state)) {
              return false;
            }
          }
        }
      }
    }
    return true;
  }
}
