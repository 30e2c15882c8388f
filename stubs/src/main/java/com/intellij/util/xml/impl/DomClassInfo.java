// Stand-in for the host's DOM reflection (naming rules, child descriptions): com.intellij.util.xml.reflect.DomGenericInfo
package com.intellij.util.xml.impl;

import com.intellij.jam.model.common.CommonModelElement;
import com.intellij.openapi.util.UserDataHolder;
import com.intellij.util.xml.Attribute;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericAttributeValue;
import com.intellij.util.xml.GenericDomValue;
import com.intellij.util.xml.GenericValue;
import com.intellij.util.xml.SubTag;
import com.intellij.util.xml.SubTagList;
import net.bytebuddy.description.method.MethodDescription;
import net.bytebuddy.dynamic.ClassFileLocator;
import net.bytebuddy.pool.TypePool;

import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The children of a DOM interface by the naming rules: getFooBar() is the sub-tag or attribute {@code foo-bar}
 * (a GenericAttributeValue is an attribute, another DomElement a sub-tag, a List the sub-tags of the singular name),
 * unless {@link Attribute}, {@link SubTag} or {@link SubTagList} name it. The order of the getters in the class file
 * is the order in which new sub-tags are placed.
 */
final class DomClassInfo {
  private static final List<Class<?>> FRAMEWORK = List.of(GenericAttributeValue.class, GenericDomValue.class, GenericValue.class,
                                                           DomElement.class, CommonModelElement.class, UserDataHolder.class);
  private static final Map<Class<?>, DomClassInfo> ourInfos = new ConcurrentHashMap<>();
  private static final Map<Method, Optional<Method>> ourFrameworkMethods = new ConcurrentHashMap<>();

  final List<String> myOrder = new ArrayList<>();
  final Map<String, Method> mySubTags = new HashMap<>();
  final Map<String, Method> myCollections = new HashMap<>();

  private DomClassInfo(Class<?> type) {
    List<String> order = new ArrayList<>();
    collectDeclarationOrder(type, order, new HashSet<>());
    List<Method> methods = new ArrayList<>(List.of(type.getMethods()));
    methods.sort(Comparator.comparingInt(m -> order.contains(m.getName()) ? order.indexOf(m.getName()) : Integer.MAX_VALUE));
    for (Method method : methods) {
      if (method.getParameterCount() != 0 || !method.getName().startsWith("get") || frameworkMethod(method) != null) continue;
      Class<?> r = method.getReturnType();
      if (List.class.isAssignableFrom(r)) add(myCollections, collectionName(method), method);
      else if (DomElement.class.isAssignableFrom(r) && !GenericAttributeValue.class.isAssignableFrom(r)) add(mySubTags, subTagName(method), method);
    }
  }

  private void add(Map<String, Method> map, String name, Method method) {
    if (map.putIfAbsent(name, method) == null && !myOrder.contains(name)) myOrder.add(name);
  }

  static DomClassInfo of(Class<?> type) {
    return ourInfos.computeIfAbsent(type, DomClassInfo::new);
  }

  /** Super interfaces first, then the methods as the class file declares them. */
  private static void collectDeclarationOrder(Class<?> type, List<String> names, Set<Class<?>> seen) {
    if (!seen.add(type) || type.getClassLoader() == null) return;
    for (Class<?> s : type.getInterfaces()) collectDeclarationOrder(s, names, seen);
    TypePool pool = TypePool.Default.of(ClassFileLocator.ForClassLoader.of(type.getClassLoader()));
    for (MethodDescription method : pool.describe(type.getName()).resolve().getDeclaredMethods()) names.add(method.getName());
  }

  /** The framework method (of DomElement, GenericValue, CommonModelElement...) that a DOM interface method is, or null. */
  static Method frameworkMethod(Method method) {
    return ourFrameworkMethods.computeIfAbsent(method, m -> {
      for (Class<?> framework : FRAMEWORK) {
        if (!framework.isAssignableFrom(m.getDeclaringClass())) continue;
        try {
          framework.getMethod(m.getName(), m.getParameterTypes());
          return Optional.of(DomHandler.class.getMethod(m.getName(), m.getParameterTypes()));
        }
        catch (NoSuchMethodException ignored) {
        }
      }
      return Optional.empty();
    }).orElse(null);
  }

  /** FooBar: foo-bar. */
  static String tagName(String javaName) {
    // This always converts to hyphenated names and reads no @NameStrategy annotation, whereas
    // IntelliJ DOM lets an interface choose another naming strategy with that annotation.
    StringBuilder result = new StringBuilder();
    for (int i = 0; i < javaName.length(); i++) {
      char c = javaName.charAt(i);
      boolean wordStart = Character.isUpperCase(c) && i > 0 &&
                          (!Character.isUpperCase(javaName.charAt(i - 1)) || i + 1 < javaName.length() && Character.isLowerCase(javaName.charAt(i + 1)));
      if (wordStart) result.append('-');
      result.append(Character.toLowerCase(c));
    }
    return result.toString();
  }

  static String propertyName(Method method) {
    String name = method.getName();
    return name.startsWith("get") || name.startsWith("add") ? name.substring(3) : name.startsWith("is") ? name.substring(2) : name;
  }

  static String attributeName(Method method) {
    Attribute a = method.getAnnotation(Attribute.class);
    return a != null && !a.value().isEmpty() ? a.value() : tagName(propertyName(method));
  }

  static String subTagName(Method method) {
    SubTag a = method.getAnnotation(SubTag.class);
    return a != null && !a.value().isEmpty() ? a.value() : tagName(propertyName(method));
  }

  /** The tag of a collection getter (plural name) or add method (singular name). */
  static String collectionName(Method method) {
    SubTagList a = method.getAnnotation(SubTagList.class);
    if (a != null && !a.value().isEmpty()) return a.value();
    String name = tagName(propertyName(method));
    if (method.getName().startsWith("add")) return name;
    if (name.endsWith("ies")) return name.substring(0, name.length() - 3) + "y";
    if (name.endsWith("sses") || name.endsWith("xes") || name.endsWith("ches") || name.endsWith("shes")) return name.substring(0, name.length() - 2);
    return name.endsWith("s") ? name.substring(0, name.length() - 1) : name;
  }

  static Type elementType(Method collectionGetter) {
    return collectionGetter.getGenericReturnType() instanceof ParameterizedType p ? p.getActualTypeArguments()[0] : DomElement.class;
  }

  static Class<?> raw(Type type) {
    if (type instanceof Class<?> c) return c;
    if (type instanceof ParameterizedType p) return raw(p.getRawType());
    if (type instanceof WildcardType w) return raw(w.getUpperBounds()[0]);
    if (type instanceof TypeVariable<?> v) return raw(v.getBounds()[0]);
    return Object.class;
  }

  /** T of a GenericValue<T> type, or null when the type is no GenericValue. */
  static Class<?> valueClass(Type type) {
    Class<?> raw = raw(type);
    if (!GenericValue.class.isAssignableFrom(raw)) return null;
    if (type instanceof ParameterizedType p && (raw == GenericValue.class || raw == GenericDomValue.class || raw == GenericAttributeValue.class)) {
      return raw(p.getActualTypeArguments()[0]);
    }
    for (Type s : raw.getGenericInterfaces()) {
      Class<?> c = valueClass(s);
      if (c != null) return c;
    }
    return Object.class;
  }
}
