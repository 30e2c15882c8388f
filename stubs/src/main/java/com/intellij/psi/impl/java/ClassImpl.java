// Stand-in for the host's Java classes: com.intellij.psi.PsiClass over javac's TypeElement
package com.intellij.psi.impl.java;

import com.intellij.psi.*;
import com.intellij.psi.impl.PsiElementBase;
import com.sun.source.util.TreePath;

import javax.lang.model.element.*;
import javax.lang.model.type.DeclaredType;
import javax.lang.model.type.TypeKind;
import javax.lang.model.type.TypeMirror;
import javax.lang.model.util.Elements;
import java.util.*;
import java.util.function.Function;

/** A class of a source file (with the tree of its declaration), or of a library (its members read from the class file). */
class ClassImpl extends JavaElement implements PsiClass {
  final Element myElement;
  ModifierListImpl myModifiers;
  IdentifierImpl myName;
  List<TypeParameterImpl> myTypeParameters;
  List<FieldImpl> myFields;
  List<MethodImpl> myMethods;
  List<ClassImpl> myInners;

  /** A library class. */
  ClassImpl(Ctx ctx, Element element, JavaElement parent) {
    super(ctx, parent);
    myElement = element;
    ctx.register(element, this);
  }

  /** A source class: the builder adds its parts. */
  ClassImpl(Ctx ctx, PsiElementBase parent, TreePath path, int start, int end) {
    this(ctx, parent, path, start, end, ctx.element(path));
  }

  ClassImpl(Ctx ctx, PsiElementBase parent, TreePath path, int start, int end, Element element) {
    super(ctx, parent, path, start, end);
    myElement = element;
    ctx.register(element, this);
    myTypeParameters = new ArrayList<>();
    myFields = new ArrayList<>();
    myMethods = new ArrayList<>();
    myInners = new ArrayList<>();
  }

  TypeElement type() {
    return myElement instanceof TypeElement type ? type : null;
  }

  @Override
  Element element() {
    return myElement;
  }

  synchronized void ensureMembers() {
    if (myFields != null) return;
    List<TypeParameterImpl> typeParameters = new ArrayList<>();
    List<FieldImpl> fields = new ArrayList<>();
    List<MethodImpl> methods = new ArrayList<>();
    List<ClassImpl> inners = new ArrayList<>();
    myModifiers = new ModifierListImpl(myCtx, this, myElement);
    TypeElement type = type();
    if (type != null) {
      for (TypeParameterElement parameter : type.getTypeParameters()) typeParameters.add(new TypeParameterImpl(myCtx, this, parameter));
      Elements elements = myCtx.myModel.elements();
      for (Element member : type.getEnclosedElements()) {
        if (elements.getOrigin(member) == Elements.Origin.SYNTHETIC) continue;
        switch (member.getKind()) {
          case FIELD, ENUM_CONSTANT -> fields.add(new FieldImpl(myCtx, this, (VariableElement)member));
          case METHOD, CONSTRUCTOR -> methods.add(MethodImpl.create(myCtx, this, (ExecutableElement)member));
          case CLASS, INTERFACE, ENUM, ANNOTATION_TYPE, RECORD -> inners.add(new ClassImpl(myCtx, member, this));
          default -> { }
        }
      }
    }
    myTypeParameters = typeParameters;
    myMethods = methods;
    myInners = inners;
    myFields = fields;
  }

  @Override
  String binaryText() {
    return "class " + getQualifiedName();
  }

  @Override
  public String getQualifiedName() {
    TypeElement type = type();
    return type == null || type.getQualifiedName().isEmpty() ? null : type.getQualifiedName().toString();
  }

  @Override
  public String getName() {
    String name = myElement.getSimpleName().toString();
    return name.isEmpty() ? null : name;
  }

  /** Adds a member before the closing brace, indented one step more than the class (a method after a blank line). */
  @Override
  public PsiElement add(PsiElement element) {
    ClassImpl current = (ClassImpl)current();
    String text = myFile.getFileText();
    int close = text.lastIndexOf('}', current.end() - 1);
    int lineStart = text.lastIndexOf('\n', close - 1) + 1;
    // The member is indented by a fixed two spaces more than the class, unlike IntelliJ, which
    // formats an added member by the project's code style.
    String indent = indentAt(current.start()) + "  ";
    String member = element.getText().replace("\n", "\n" + indent);
    String prefix = (text.substring(lineStart, close).isBlank() ? "" : "\n") + (element instanceof PsiMethod ? "\n" : "") + indent;
    int at = text.substring(lineStart, close).isBlank() ? lineStart : close;
    JavaElement added = insert(at, prefix + member + "\n", at + prefix.length(), (Class<? extends JavaElement>)element.getClass());
    if (added != null) added.myAddedTo = this;
    return added;
  }

  /** The implements clause: what is added to it goes after "implements", which is written when missing. */
  @Override
  public PsiReferenceList getImplementsList() {
    // The returned list implements only the lambda's single method, and that method returns null
    // instead of the added element, unlike IntelliJ's implements list.
    return (element, anchor) -> {
      ClassImpl current = (ClassImpl)current();
      String text = myFile.getFileText();
      int brace = text.indexOf('{', ((JavaElement)current.getNameIdentifier()).end());
      int end = brace;
      while (Character.isWhitespace(text.charAt(end - 1))) end--;
      boolean hasClause = text.substring(current.start(), brace).matches("(?s).*\\bimplements\\b.*");
      myFile.replaceText(end, end, (hasClause ? ", " : " implements ") + element.getText());
      return null;
    };
  }

  @Override
  public PsiIdentifier getNameIdentifier() {
    // Null for a library class, since this stub never gives one a name identifier, unlike
    // IntelliJ's compiled classes, which have one.
    return myName;
  }

  @Override
  public PsiModifierList getModifierList() {
    ensureMembers();
    return myModifiers;
  }

  @Override
  public PsiClass getContainingClass() {
    return myParent instanceof PsiClass aClass ? aClass : null;
  }

  @Override
  public boolean isInterface() {
    return myElement.getKind() == ElementKind.INTERFACE || myElement.getKind() == ElementKind.ANNOTATION_TYPE;
  }

  @Override
  public boolean isAnnotationType() {
    return myElement.getKind() == ElementKind.ANNOTATION_TYPE;
  }

  @Override
  public boolean isEnum() {
    return myElement.getKind() == ElementKind.ENUM;
  }

  @Override
  public boolean isRecord() {
    return myElement.getKind() == ElementKind.RECORD;
  }

  private PsiClass resolve(TypeMirror type) {
    return type instanceof DeclaredType declared ? (PsiClass)myCtx.psi(declared.asElement()) : null;
  }

  @Override
  public PsiClass getSuperClass() {
    if (isInterface()) return myCtx.myModel.findClass(CommonClassNames.JAVA_LANG_OBJECT);
    TypeElement type = type();
    return type == null ? null : resolve(type.getSuperclass());
  }

  @Override
  public PsiClass[] getInterfaces() {
    TypeElement type = type();
    return type == null ? PsiClass.EMPTY_ARRAY : type.getInterfaces().stream().map(this::resolve).filter(Objects::nonNull).toArray(PsiClass[]::new);
  }

  @Override
  public PsiClass[] getSupers() {
    List<PsiClass> supers = new ArrayList<>();
    PsiClass superClass = getSuperClass();
    if (superClass != null && !(isInterface() && getInterfaces().length > 0)) supers.add(superClass);
    supers.addAll(Arrays.asList(getInterfaces()));
    return supers.toArray(PsiClass.EMPTY_ARRAY);
  }

  private PsiClassType[] types(List<? extends TypeMirror> mirrors) {
    return mirrors.stream().filter(t -> t.getKind() == TypeKind.DECLARED).map(t -> (PsiClassType)myCtx.type(t)).toArray(PsiClassType[]::new);
  }

  @Override
  public PsiClassType[] getExtendsListTypes() {
    TypeElement type = type();
    if (type == null) return PsiClassType.EMPTY_ARRAY;
    if (isInterface()) return types(type.getInterfaces());
    TypeMirror superclass = type.getSuperclass();
    String name = superclass instanceof DeclaredType d ? ((TypeElement)d.asElement()).getQualifiedName().toString() : null;
    boolean implicit = name == null || name.equals(CommonClassNames.JAVA_LANG_OBJECT) || isEnum() && name.equals("java.lang.Enum")
                       || isRecord() && name.equals("java.lang.Record");
    return implicit ? PsiClassType.EMPTY_ARRAY : types(List.of(superclass));
  }

  @Override
  public PsiClassType[] getImplementsListTypes() {
    TypeElement type = type();
    return type == null || isInterface() ? PsiClassType.EMPTY_ARRAY : types(type.getInterfaces());
  }

  @Override
  public PsiClassType[] getSuperTypes() {
    TypeElement type = type();
    if (type == null) return PsiClassType.EMPTY_ARRAY;
    List<TypeMirror> all = new ArrayList<>();
    if (type.getSuperclass().getKind() == TypeKind.DECLARED) all.add(type.getSuperclass());
    all.addAll(type.getInterfaces());
    return types(all);
  }

  @Override
  public PsiField[] getFields() {
    ensureMembers();
    return myFields.toArray(PsiField.EMPTY_ARRAY);
  }

  @Override
  public PsiMethod[] getMethods() {
    ensureMembers();
    return myMethods.toArray(PsiMethod.EMPTY_ARRAY);
  }

  @Override
  public PsiMethod[] getConstructors() {
    return Arrays.stream(getMethods()).filter(PsiMethod::isConstructor).toArray(PsiMethod[]::new);
  }

  @Override
  public PsiClass[] getInnerClasses() {
    ensureMembers();
    return myInners.toArray(PsiClass.EMPTY_ARRAY);
  }

  @Override
  public PsiTypeParameter[] getTypeParameters() {
    ensureMembers();
    return myTypeParameters.toArray(PsiTypeParameter.EMPTY_ARRAY);
  }

  /** This class and its super classes and interfaces, each once, nearest first. */
  List<PsiClass> hierarchy() {
    Set<PsiClass> result = new LinkedHashSet<>();
    Deque<PsiClass> queue = new ArrayDeque<>(List.of(this));
    while (!queue.isEmpty()) {
      PsiClass aClass = queue.poll();
      if (result.add(aClass)) queue.addAll(Arrays.asList(aClass.getSupers()));
    }
    return new ArrayList<>(result);
  }

  private <T> List<T> collect(boolean checkBases, Function<PsiClass, T[]> members) {
    List<T> result = new ArrayList<>();
    for (PsiClass aClass : checkBases ? hierarchy() : List.<PsiClass>of(this)) result.addAll(Arrays.asList(members.apply(aClass)));
    return result;
  }

  @Override
  public PsiField[] getAllFields() {
    return collect(true, PsiClass::getFields).toArray(PsiField.EMPTY_ARRAY);
  }

  @Override
  public PsiMethod[] getAllMethods() {
    return collect(true, PsiClass::getMethods).toArray(PsiMethod.EMPTY_ARRAY);
  }

  @Override
  public PsiClass[] getAllInnerClasses() {
    return collect(true, PsiClass::getInnerClasses).toArray(PsiClass.EMPTY_ARRAY);
  }

  @Override
  public PsiField findFieldByName(String name, boolean checkBases) {
    return collect(checkBases, PsiClass::getFields).stream().filter(f -> name.equals(f.getName())).findFirst().orElse(null);
  }

  @Override
  public PsiMethod[] findMethodsByName(String name, boolean checkBases) {
    return collect(checkBases, PsiClass::getMethods).stream().filter(m -> name.equals(m.getName())).toArray(PsiMethod[]::new);
  }

  @Override
  public PsiClass findInnerClassByName(String name, boolean checkBases) {
    return collect(checkBases, PsiClass::getInnerClasses).stream().filter(c -> name.equals(c.getName())).findFirst().orElse(null);
  }

  @Override
  public boolean isInheritor(PsiClass baseClass, boolean checkDeep) {
    // Classes are matched only by qualified name, so a base without one, such as a local or
    // anonymous class, always gives false here, unlike IntelliJ, which compares the classes
    // themselves.
    if (baseClass == null || baseClass.getQualifiedName() == null) return false;
    List<PsiClass> candidates = checkDeep ? hierarchy().subList(1, hierarchy().size()) : Arrays.asList(getSupers());
    for (PsiClass aClass : candidates) {
      if (baseClass.getQualifiedName().equals(aClass.getQualifiedName())) return true;
    }
    return false;
  }

  @Override
  public String toString() {
    return "PsiClass:" + getName();
  }
}
