// Stand-in for the host's Java parser: builds the PSI of com.intellij.psi for a file from javac's trees and positions
package com.intellij.psi.impl.java;

import com.intellij.psi.PsiExpression;
import com.intellij.psi.impl.PsiElementBase;
import com.sun.source.tree.*;
import com.sun.source.util.SourcePositions;
import com.sun.source.util.TreePath;
import com.sun.source.util.TreeScanner;

import javax.lang.model.element.ElementKind;
import java.util.ArrayList;
import java.util.List;

/** Classes, members, modifiers, annotations and their values get nodes with the text ranges javac gives. */
final class JavaTreeBuilder {
  private final Ctx myCtx;
  private final CompilationUnitTree myUnit;
  private final String myText;
  private final SourcePositions myPositions;

  JavaTreeBuilder(Ctx ctx, CompilationUnitTree unit, String text) {
    myCtx = ctx;
    myUnit = unit;
    myText = text;
    myPositions = ctx.myTrees.getSourcePositions();
  }

  void build(PsiJavaFileImpl file) {
    TreePath root = new TreePath(myUnit);
    for (Tree declaration : myUnit.getTypeDecls()) {
      if (declaration instanceof ClassTree) buildClass(file, new TreePath(root, declaration));
    }
  }

  private int start(Tree tree) {
    return (int)myPositions.getStartPosition(myUnit, tree);
  }

  private int end(Tree tree) {
    return (int)myPositions.getEndPosition(myUnit, tree);
  }

  private ClassImpl buildClass(PsiElementBase parent, TreePath path) {
    ClassTree tree = (ClassTree)path.getLeaf();
    int start = start(tree);
    ClassImpl aClass = new ClassImpl(myCtx, parent, path, start, end(tree));
    aClass.myModifiers = modifiers(aClass, path, tree.getModifiers(), start);
    aClass.myName = identifier(aClass, tree.getSimpleName().toString(), aClass.myModifiers.end());
    for (TypeParameterTree parameter : tree.getTypeParameters()) {
      aClass.myTypeParameters.add(new TypeParameterImpl(myCtx, aClass, new TreePath(path, parameter), start(parameter), end(parameter)));
    }
    for (Tree member : tree.getMembers()) {
      if (start(member) < 0 || end(member) < 0) continue;
      TreePath memberPath = new TreePath(path, member);
      if (member instanceof VariableTree) aClass.myFields.add(buildVariable(aClass, memberPath));
      else if (member instanceof MethodTree) aClass.myMethods.add(buildMethod(aClass, memberPath));
      else if (member instanceof ClassTree) aClass.myInners.add(buildClass(aClass, memberPath));
    }
    return aClass;
  }

  private FieldImpl buildVariable(JavaElement parent, TreePath path) {
    VariableTree tree = (VariableTree)path.getLeaf();
    int start = start(tree);
    int end = end(tree);
    boolean enumConstant = myCtx.element(path) != null && myCtx.element(path).getKind() == ElementKind.ENUM_CONSTANT;
    boolean local = myCtx.element(path) != null && myCtx.element(path).getKind() == ElementKind.LOCAL_VARIABLE;
    FieldImpl variable = parent instanceof ParameterListImpl ? new ParameterImpl(myCtx, parent, path, start, end)
                         : local ? new Code.LocalVariableImpl(myCtx, parent, path, start, end)
                         : enumConstant ? new FieldImpl.EnumConstantImpl(myCtx, parent, path, start, end)
                         : new FieldImpl(myCtx, parent, path, start, end);
    variable.myModifiers = modifiers(variable, path, tree.getModifiers(), start);
    int nameFrom = variable.myModifiers.end();
    // An enum constant's type and initializer (the new expression javac makes for it) get no
    // nodes, so its arguments have none, unlike the host's enum constants, which keep their
    // argument list in the tree.
    if (!enumConstant && tree.getType() != null && start(tree.getType()) >= 0) {
      variable.myTypeElement = typeElement(variable, new TreePath(path, tree.getType()));
      nameFrom = variable.myTypeElement.end();
    }
    variable.myName = identifier(variable, tree.getName().toString(), nameFrom);
    if (!enumConstant && tree.getInitializer() != null && start(tree.getInitializer()) >= 0) {
      TreePath initializer = new TreePath(path, tree.getInitializer());
      // A field initializer goes through value(), which gives one childless node to anything but
      // annotations, arrays, literals, names and class literals; the host builds every expression
      // of an initializer.
      variable.myInitializer = (local ? code(variable, initializer) : value(variable, initializer)) instanceof PsiExpression e ? e : null;
    }
    return variable;
  }

  private MethodImpl buildMethod(ClassImpl parent, TreePath path) {
    MethodTree tree = (MethodTree)path.getLeaf();
    int start = start(tree);
    MethodImpl method = parent.isAnnotationType() ? new MethodImpl.AnnotationMethodImpl(myCtx, parent, path, start, end(tree))
                                                  : new MethodImpl(myCtx, parent, path, start, end(tree));
    method.myModifiers = modifiers(method, path, tree.getModifiers(), start);
    int nameFrom = method.myModifiers.end();
    for (TypeParameterTree parameter : tree.getTypeParameters()) {
      method.myTypeParameters.add(new TypeParameterImpl(myCtx, method, new TreePath(path, parameter), start(parameter), end(parameter)));
      nameFrom = end(parameter);
    }
    if (tree.getReturnType() != null && start(tree.getReturnType()) >= 0) {
      method.myReturnTypeElement = typeElement(method, new TreePath(path, tree.getReturnType()));
      nameFrom = method.myReturnTypeElement.end();
    }
    method.myName = identifier(method, method.getName(), nameFrom);
    int open = myText.indexOf('(', method.myName.end());
    int lastEnd = open;
    for (VariableTree parameter : tree.getParameters()) lastEnd = Math.max(lastEnd, end(parameter));
    int close = open < 0 ? -1 : myText.indexOf(')', lastEnd);
    open = open < 0 || open > end(tree) ? method.myName.end() : open;
    // The list runs from the first '(' after the name to one past the first ')' after the last
    // parameter; if no '(' lies inside the method, or no ')' is found, the list is empty, whereas
    // the host's list is always the parenthesised text.
    method.myParameters = new ParameterListImpl(myCtx, method, open, close < open ? open : close + 1);
    for (VariableTree parameter : tree.getParameters()) buildVariable(method.myParameters, new TreePath(path, parameter));
    if (tree.getBody() != null) code(method, new TreePath(path, tree.getBody()));
    if (tree.getDefaultValue() != null && method instanceof MethodImpl.AnnotationMethodImpl annotationMethod) {
      annotationMethod.myDefault = (com.intellij.psi.PsiAnnotationMemberValue)value(method, new TreePath(path, tree.getDefaultValue()));
    }
    return method;
  }

  private ModifierListImpl modifiers(JavaElement owner, TreePath ownerPath, ModifiersTree tree, int ownerStart) {
    int start = start(tree);
    int end = end(tree);
    if (start < 0 || end < start) start = end = ownerStart;
    TreePath path = new TreePath(ownerPath, tree);
    ModifierListImpl list = new ModifierListImpl(myCtx, owner, path, start, end, owner.element());
    for (AnnotationTree annotation : tree.getAnnotations()) annotation(list, new TreePath(path, annotation));
    return list;
  }

  private AnnotationImpl annotation(JavaElement parent, TreePath path) {
    AnnotationTree tree = (AnnotationTree)path.getLeaf();
    int end = end(tree);
    AnnotationImpl annotation = new AnnotationImpl(myCtx, parent, path, start(tree), end);
    annotation.myParameters = new AnnotationParameterListImpl(myCtx, annotation, Math.min(end(tree.getAnnotationType()), end), end);
    for (ExpressionTree argument : tree.getArguments()) {
      TreePath argumentPath = new TreePath(path, argument);
      if (argument instanceof AssignmentTree assignment && end(argument) >= 0
          && start(assignment.getVariable()) != start(assignment.getExpression())) {
        NameValuePairImpl pair = new NameValuePairImpl(myCtx, annotation.myParameters, argumentPath, start(argument), end(argument),
                                                       ((IdentifierTree)assignment.getVariable()).getName().toString());
        value(pair, new TreePath(argumentPath, assignment.getExpression()));
      }
      else {
        // "value" elided; javac may have wrapped the value in an assignment without a position
        TreePath valuePath = argument instanceof AssignmentTree assignment ? new TreePath(argumentPath, assignment.getExpression()) : argumentPath;
        Tree value = valuePath.getLeaf();
        NameValuePairImpl pair = new NameValuePairImpl(myCtx, annotation.myParameters, valuePath, start(value), end(value), null);
        value(pair, valuePath);
      }
    }
    return annotation;
  }

  private JavaElement value(JavaElement parent, TreePath path) {
    Tree tree = path.getLeaf();
    int start = start(tree);
    int end = end(tree);
    if (tree instanceof AnnotationTree) return annotation(parent, path);
    if (tree instanceof NewArrayTree array) {
      Values.ArrayValueImpl node = new Values.ArrayValueImpl(myCtx, parent, path, start, end);
      if (array.getInitializers() != null) {
        for (ExpressionTree initializer : array.getInitializers()) value(node, new TreePath(path, initializer));
      }
      return node;
    }
    if (tree instanceof LiteralTree) return new Values.LiteralImpl(myCtx, parent, path, start, end);
    if (tree instanceof MemberSelectTree select && select.getIdentifier().contentEquals("class")) {
      Values.ClassAccessImpl node = new Values.ClassAccessImpl(myCtx, parent, path, start, end);
      node.myOperand = typeElement(node, new TreePath(path, select.getExpression()));
      return node;
    }
    if (tree instanceof IdentifierTree || tree instanceof MemberSelectTree) return new Values.RefExprImpl(myCtx, parent, path, start, end);
    return new Values.ExprImpl(myCtx, parent, path, start, end);
  }

  /**
   * The code of a method body: local variables, calls with their argument lists, assignments, names, literals and
   * concatenations get nodes under the nearest enclosing node; other statements and expressions get none. Returns the
   * node of the path's own tree, if it gets one.
   */
  private JavaElement code(JavaElement parent, TreePath path) {
    Tree tree = path.getLeaf();
    if (tree instanceof ClassTree || start(tree) < 0) return null;
    JavaElement node = switch (tree) {
      case VariableTree variable -> buildVariable(parent, path);
      case MethodInvocationTree call -> new Code.CallImpl(myCtx, parent, path, start(tree), end(tree));
      case AssignmentTree assignment -> new Code.AssignmentImpl(myCtx, parent, path, start(tree), end(tree));
      case LiteralTree literal -> new Values.LiteralImpl(myCtx, parent, path, start(tree), end(tree));
      case IdentifierTree name -> new Values.RefExprImpl(myCtx, parent, path, start(tree), end(tree));
      case MemberSelectTree select -> new Values.RefExprImpl(myCtx, parent, path, start(tree), end(tree));
      case BinaryTree binary when binary.getKind() == Tree.Kind.PLUS -> new Code.PolyadicImpl(myCtx, parent, path, start(tree), end(tree));
      default -> null;
    };
    if (node instanceof FieldImpl) return node;
    JavaElement into = node != null ? node : parent;
    List<Tree> children = new ArrayList<>();
    if (node instanceof Code.PolyadicImpl) {
      // a + b + c is one expression of three operands
      Tree left = tree;
      for (; left instanceof BinaryTree b && b.getKind() == Tree.Kind.PLUS; left = b.getLeftOperand()) children.add(0, b.getRightOperand());
      children.add(0, left);
    }
    else if (tree instanceof MethodInvocationTree call) {
      code(into, new TreePath(path, call.getMethodSelect()));
      // The argument list starts where the method name ends, so space or a comment before '('
      // falls inside it; in the host the list starts at '('.
      into = new Code.ArgumentsImpl(myCtx, into, path, end(call.getMethodSelect()), end(call));
      children.addAll(call.getArguments());
    }
    else {
      tree.accept(new TreeScanner<Void, Void>() {
        @Override
        public Void scan(Tree child, Void unused) {
          if (child != null) children.add(child);
          return null;
        }
      }, null);
    }
    for (Tree child : children) code(into, new TreePath(path, child));
    return node;
  }

  private TypeElementImpl typeElement(JavaElement parent, TreePath path) {
    Tree tree = path.getLeaf();
    TypeElementImpl node = new TypeElementImpl(myCtx, parent, path, start(tree), end(tree));
    TreePath inner = path;
    while (true) {
      Tree leaf = inner.getLeaf();
      Tree next = leaf instanceof ArrayTypeTree a ? a.getType() : leaf instanceof ParameterizedTypeTree p ? p.getType()
                  : leaf instanceof AnnotatedTypeTree t ? t.getUnderlyingType() : null;
      if (next == null) break;
      inner = new TreePath(inner, next);
    }
    if (inner.getLeaf() instanceof IdentifierTree || inner.getLeaf() instanceof MemberSelectTree) {
      node.myReference = new TypeElementImpl.CodeRefImpl(myCtx, node, inner, start(inner.getLeaf()), end(inner.getLeaf()));
    }
    return node;
  }

  /**
   * The name's range is found by text search rather than taken from a token as the host parser
   * does: it is the first whole-word match at or after from (for "count" after "int amount, count"
   * the match inside "amount" is skipped), and with no match the range just starts at from.
   */
  private IdentifierImpl identifier(JavaElement parent, String name, int from) {
    int at = from;
    for (int i = myText.indexOf(name, Math.max(from, 0)); i >= 0; i = myText.indexOf(name, i + 1)) {
      boolean before = i == 0 || !Character.isJavaIdentifierPart(myText.charAt(i - 1));
      boolean after = i + name.length() >= myText.length() || !Character.isJavaIdentifierPart(myText.charAt(i + name.length()));
      if (before && after) {
        at = i;
        break;
      }
    }
    return new IdentifierImpl(myCtx, parent, at, at + name.length());
  }
}
