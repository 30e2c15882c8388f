// Stand-in for the host's DOM element implementation (the handler behind each DOM proxy): com.intellij.util.xml.DomElement
package com.intellij.util.xml.impl;

import com.intellij.jam.model.common.CommonModelElement;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiPackage;
import com.intellij.psi.impl.PsiFileBase;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlElement;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.xml.Convert;
import com.intellij.util.xml.ConvertContext;
import com.intellij.util.xml.Converter;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.DomFileElement;
import com.intellij.util.xml.DomManager;
import com.intellij.util.xml.GenericAttributeValue;
import com.intellij.util.xml.GenericValue;
import com.intellij.util.xml.NamedEnum;
import com.intellij.util.xml.SubTag;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One DOM element: the root tag, a sub-tag, the i-th sub-tag of a name or an attribute of its parent. It keeps no XML:
 * its tag is looked up from the parent's on each access, so that it stays usable after an edit re-parses the file.
 * The generated proxy hands the framework methods (DomElement, GenericValue, CommonModelElement) to this object and
 * the interface's getters and add methods to {@link #invoke}.
 */
final class DomHandler extends UserDataHolderBase implements InvocationHandler, GenericAttributeValue<Object>, CommonModelElement {
  enum Kind { ROOT, TAG, COLLECTION, ATTRIBUTE }

  private final DomFileElementImpl<?> myFile;
  private final DomHandler myParent;
  private final Kind myKind;
  private final Class<?> myType;
  private final Class<?> myValueClass;
  private final Method myGetter;
  private final String myName;
  private final int myIndex;
  private final Map<String, DomHandler> myChildren = new ConcurrentHashMap<>();
  private Object myProxy;

  DomHandler(DomFileElementImpl<?> file, DomHandler parent, Kind kind, Type type, Method getter, String name, int index) {
    myFile = file;
    myParent = parent;
    myKind = kind;
    myType = DomClassInfo.raw(type);
    myValueClass = DomClassInfo.valueClass(type);
    myGetter = getter;
    myName = name;
    myIndex = index;
  }

  synchronized Object getProxy() {
    if (myProxy == null) myProxy = myFile.getManager().createProxy(this, myType);
    return myProxy;
  }

  @Override
  public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
    Method own = DomClassInfo.frameworkMethod(method);
    if (own == null && method.getName().equals("toString") && method.getParameterCount() == 0) return toString();
    if (own != null) {
      try {
        return own.invoke(this, args);
      }
      catch (InvocationTargetException e) {
        throw e.getCause();
      }
    }
    Class<?> r = method.getReturnType();
    if (method.getParameterCount() == 0 && method.getName().startsWith("add") && DomElement.class.isAssignableFrom(r)) return addChild(method);
    if (method.getParameterCount() == 0 && List.class.isAssignableFrom(r)) {
      String name = DomClassInfo.collectionName(method);
      XmlTag tag = getXmlTag();
      int count = tag == null ? 0 : tag.findSubTags(name, null).length;
      List<Object> result = new ArrayList<>(count);
      for (int i = 0; i < count; i++) result.add(child(Kind.COLLECTION, DomClassInfo.elementType(method), method, name, i).getProxy());
      return result;
    }
    if (method.getParameterCount() == 0 && GenericAttributeValue.class.isAssignableFrom(r)) {
      return child(Kind.ATTRIBUTE, method.getGenericReturnType(), method, DomClassInfo.attributeName(method), -1).getProxy();
    }
    if (method.getParameterCount() == 0 && DomElement.class.isAssignableFrom(r)) {
      return child(Kind.TAG, method.getGenericReturnType(), method, DomClassInfo.subTagName(method), -1).getProxy();
    }
    throw new UnsupportedOperationException("no DOM mapping for " + method);
  }

  private DomHandler child(Kind kind, Type type, Method getter, String name, int index) {
    return myChildren.computeIfAbsent(kind + ":" + name + ":" + index, k -> new DomHandler(myFile, this, kind, type, getter, name, index));
  }

  /** A new last sub-tag of the collection the add method names. */
  private Object addChild(Method add) {
    String name = DomClassInfo.collectionName(add);
    Method getter = DomClassInfo.of(myType).myCollections.getOrDefault(name, add);
    XmlTag tag = ensureTagExists();
    DomHandler child = child(Kind.COLLECTION, getter == add ? add.getGenericReturnType() : DomClassInfo.elementType(getter), getter, name,
                             tag.findSubTags(name, null).length);
    child.ensureTagExists();
    return child.getProxy();
  }

  /** The handler of a sub-tag of this element's tag, or null when the interface has no getter for it. */
  DomHandler childFor(XmlTag subTag) {
    DomClassInfo info = DomClassInfo.of(myType);
    String name = subTag.getLocalName();
    Method getter = info.mySubTags.get(name);
    if (getter != null) return child(Kind.TAG, getter.getGenericReturnType(), getter, name, -1);
    getter = info.myCollections.get(name);
    if (getter == null) return null;
    int index = Arrays.asList(getXmlTag().findSubTags(name, null)).indexOf(subTag);
    return child(Kind.COLLECTION, DomClassInfo.elementType(getter), getter, name, index);
  }

  // DomElement

  @Override
  public XmlTag getXmlTag() {
    if (myKind == Kind.ROOT) return myFile.getRootTag();
    XmlTag parent = myParent.getXmlTag();
    if (myKind == Kind.ATTRIBUTE || parent == null) return parent;
    XmlTag[] tags = parent.findSubTags(myName, null);
    int index = myKind == Kind.TAG ? 0 : myIndex;
    return index < tags.length ? tags[index] : null;
  }

  @Override
  public XmlElement getXmlElement() {
    return myKind == Kind.ATTRIBUTE ? getXmlAttribute() : getXmlTag();
  }

  @Override
  public DomElement getParent() {
    return myParent != null ? (DomElement)myParent.getProxy() : myFile;
  }

  @Override
  public <T extends DomElement> T getParentOfType(Class<T> requiredClass, boolean strict) {
    for (DomElement e = strict ? getParent() : (DomElement)getProxy(); e != null; e = e.getParent()) {
      if (requiredClass.isInstance(e)) return requiredClass.cast(e);
    }
    return null;
  }

  @SuppressWarnings("unchecked")
  @Override
  public <T extends DomElement> DomFileElement<T> getRoot() {
    return (DomFileElement<T>)myFile;
  }

  @Override
  public XmlTag ensureTagExists() {
    XmlTag tag = getXmlTag();
    if (tag != null || myKind == Kind.ROOT) return tag;
    if (myKind == Kind.ATTRIBUTE) return myParent.ensureTagExists();
    XmlTag parent = myParent.ensureTagExists();
    if (parent == null) throw new IllegalStateException("no XML to write " + this + " into");
    insertInto(parent);
    return getXmlTag();
  }

  /** Writes an empty tag into the parent: after the last sub-tag of the same name or of a getter declared before this one. */
  private void insertInto(XmlTag parent) {
    PsiFileBase file = (PsiFileBase)parent.getContainingFile();
    String text = file.getFileText();
    String prefix = parent.getNamespacePrefix();
    String tag = "<" + (prefix.isEmpty() ? "" : prefix + ":") + myName + "/>";
    String indent = indentAt(text, parent.getTextRange().getStartOffset());
    if (parent.isEmpty()) {
      int end = parent.getTextRange().getEndOffset();
      file.replaceText(end - 2, end, ">\n" + indent + "  " + tag + "\n" + indent + "</" + parent.getName() + ">");
      return;
    }
    List<String> order = DomClassInfo.of(myParent.myType).myOrder;
    int rank = order.indexOf(myName);
    XmlTag anchor = null;
    for (XmlTag sub : parent.getSubTags()) {
      int subRank = order.indexOf(sub.getLocalName());
      if (sub.getLocalName().equals(myName) || rank >= 0 && subRank >= 0 && subRank < rank) anchor = sub;
    }
    int offset = anchor != null ? anchor.getTextRange().getEndOffset() : parent.getValue().getTextRange().getStartOffset();
    file.replaceText(offset, offset, "\n" + (anchor != null ? indentAt(text, anchor.getTextRange().getStartOffset()) : indent + "  ") + tag);
  }

  private static String indentAt(String text, int offset) {
    int lineStart = text.lastIndexOf('\n', offset - 1) + 1;
    String indent = text.substring(lineStart, offset);
    return indent.isBlank() ? indent : "";
  }

  @Override
  public void undefine() {
    XmlElement element = getXmlElement();
    if (element == null) return;
    if (myKind == Kind.ATTRIBUTE) {
      getXmlTag().setAttribute(myName, null);
      return;
    }
    PsiFileBase file = (PsiFileBase)element.getContainingFile();
    String text = file.getFileText();
    int start = element.getTextRange().getStartOffset();
    int lineStart = text.lastIndexOf('\n', start - 1);
    // a tag alone on its line takes the line break and indent before it along
    file.replaceText(lineStart >= 0 && text.substring(lineStart, start).isBlank() ? lineStart : start, element.getTextRange().getEndOffset(), "");
  }

  @Override
  public boolean isValid() {
    if (myKind == Kind.ROOT) return myFile.isValid();
    return myParent.isValid() && (myKind != Kind.COLLECTION || getXmlTag() != null);
  }

  @Override
  public boolean exists() {
    return getXmlElement() != null;
  }

  @Override
  public DomManager getManager() {
    return myFile.getManager();
  }

  @Override
  public Module getModule() {
    return myFile.getModule();
  }

  @Override
  public String getXmlElementName() {
    return myName;
  }

  // GenericValue, GenericDomValue, GenericAttributeValue

  @Override
  public XmlAttribute getXmlAttribute() {
    XmlTag tag = myKind == Kind.ATTRIBUTE ? getXmlTag() : null;
    return tag == null ? null : tag.getAttribute(myName);
  }

  @Override
  public XmlAttributeValue getXmlAttributeValue() {
    XmlAttribute attribute = getXmlAttribute();
    return attribute == null ? null : attribute.getValueElement();
  }

  private boolean isIndicator() {
    SubTag subTag = myGetter == null ? null : myGetter.getAnnotation(SubTag.class);
    return subTag != null && subTag.indicator();
  }

  @Override
  public String getStringValue() {
    if (isIndicator()) return exists() ? "true" : null;
    XmlElement element = getXmlElement();
    if (element instanceof XmlAttribute attribute) return attribute.getValue();
    String text = element instanceof XmlTag tag ? tag.getValue().getTrimmedText() : "";
    return text.isEmpty() ? null : text;
  }

  @SuppressWarnings("unchecked")
  @Override
  public Object getValue() {
    if (isIndicator()) return exists();
    String text = getStringValue();
    if (text == null) return null;
    Converter<Object> converter = (Converter<Object>)getConverter();
    return converter != null ? converter.fromString(text, createContext()) : fromString(myValueClass, text, myFile.getManager().getProject());
  }

  @Override
  public void setStringValue(String value) {
    if (myKind == Kind.ATTRIBUTE) {
      myParent.ensureTagExists().setAttribute(myName, value);
    }
    else if (value == null) {
      undefine();
    }
    else {
      ensureTagExists().getValue().setText(value);
    }
  }

  @SuppressWarnings("unchecked")
  @Override
  public void setValue(Object value) {
    if (isIndicator()) {
      if (Boolean.TRUE.equals(value)) ensureTagExists();
      else undefine();
      return;
    }
    Converter<Object> converter = (Converter<Object>)getConverter();
    setStringValue(value == null ? null : converter != null ? converter.toString(value, createContext()) : toString(value));
  }

  /** The {@link Convert} converter of the getter or of the element's interface, or null. */
  Converter<?> getConverter() {
    Convert convert = myGetter == null ? null : myGetter.getAnnotation(Convert.class);
    if (convert == null) convert = myType.getAnnotation(Convert.class);
    return convert == null ? null : myFile.getManager().getConverter(convert.value());
  }

  ConvertContext createContext() {
    return new ConvertContext() {
      @Override
      public DomElement getInvocationElement() {
        return (DomElement)getProxy();
      }

      @Override
      public XmlFile getFile() {
        return myFile.getFile();
      }
    };
  }

  /** The value of a text by the value type: text, boolean, number, enum (by NamedEnum value or name), class, package. */
  private static Object fromString(Class<?> type, String text, Project project) {
    if (type == null || type == String.class || type == Object.class) return text;
    String s = text.trim();
    try {
      if (type == Boolean.class || type == boolean.class) return "true".equalsIgnoreCase(s) ? Boolean.TRUE : "false".equalsIgnoreCase(s) ? Boolean.FALSE : null;
      if (type == Integer.class || type == int.class) return Integer.valueOf(s);
      if (type == Long.class || type == long.class) return Long.valueOf(s);
    }
    catch (NumberFormatException e) {
      return null;
    }
    if (type.isEnum()) {
      for (Object constant : type.getEnumConstants()) {
        if (s.equals(constant instanceof NamedEnum named ? named.getValue() : ((Enum<?>)constant).name())) return constant;
      }
      return null;
    }
    if (s.isEmpty()) return null;
    if (type == PsiClass.class) return JavaPsiFacade.getInstance(project).findClass(s, GlobalSearchScope.allScope(project));
    if (type == PsiPackage.class) return JavaPsiFacade.getInstance(project).findPackage(s);
    return null;
  }

  private static String toString(Object value) {
    if (value instanceof PsiClass psiClass) return psiClass.getQualifiedName();
    if (value instanceof PsiPackage psiPackage) return psiPackage.getQualifiedName();
    if (value instanceof NamedEnum named) return named.getValue();
    return value instanceof Enum<?> constant ? constant.name() : String.valueOf(value);
  }

  // CommonModelElement

  @Override
  public PsiManager getPsiManager() {
    return PsiManager.getInstance(myFile.getManager().getProject());
  }

  @Override
  public PsiElement getIdentifyingPsiElement() {
    return getXmlElement();
  }

  @Override
  public XmlFile getContainingFile() {
    return myFile.getFile();
  }

  @Override
  public String toString() {
    return myType.getSimpleName() + ":" + (myKind == Kind.ATTRIBUTE ? "@" : "") + myName + (myKind == Kind.COLLECTION ? "[" + myIndex + "]" : "");
  }
}
