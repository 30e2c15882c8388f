// Stand-in for the host's DOM manager: com.intellij.util.xml.DomManager
package com.intellij.util.xml.impl;

import com.intellij.ide.plugins.PluginManagerCore;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.xml.Converter;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.DomFileDescription;
import com.intellij.util.xml.DomFileElement;
import com.intellij.util.xml.DomManager;
import com.intellij.util.xml.Implementation;
import net.bytebuddy.ByteBuddy;
import net.bytebuddy.description.modifier.Visibility;
import net.bytebuddy.dynamic.DynamicType;
import net.bytebuddy.dynamic.loading.ClassLoadingStrategy;
import net.bytebuddy.implementation.InvocationHandlerAdapter;
import net.bytebuddy.matcher.ElementMatchers;

import java.lang.invoke.MethodHandles;
import java.lang.reflect.InvocationHandler;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * DOM files of a project. A DOM element is an instance of a class generated with ByteBuddy: a subclass of the DOM
 * interface's implementation class (registered in its DomFileDescription or named by {@link Implementation}) or of
 * Object, implementing the interface, whose abstract methods go to the element's {@link DomHandler}.
 */
public final class DomManagerImpl extends DomManager {
  private static final String HANDLER_FIELD = "$domHandler";
  private static final List<ExtensionPointName<DomFileDescription<?>>> DESCRIPTIONS =
    List.of(new ExtensionPointName<>("com.intellij.dom.fileMetaData"), new ExtensionPointName<>("com.intellij.dom.fileDescription"));
  private static final Map<List<Class<?>>, Class<?>> ourProxyClasses = new ConcurrentHashMap<>();
  private static final AtomicInteger ourProxyCount = new AtomicInteger();
  private static final Map<Class<?>, Converter<?>> ourConverters = new ConcurrentHashMap<>();

  private final Project myProject;
  private final Map<XmlFile, Map<Class<?>, DomFileElementImpl<?>>> myFileElements = Collections.synchronizedMap(new WeakHashMap<>());

  public DomManagerImpl(Project project) {
    myProject = project;
  }

  @Override
  public Project getProject() {
    return myProject;
  }

  private static List<DomFileDescription<?>> getDescriptions() {
    List<DomFileDescription<?>> result = new ArrayList<>();
    for (ExtensionPointName<DomFileDescription<?>> ep : DESCRIPTIONS) result.addAll(ep.getExtensionList());
    return result;
  }

  @SuppressWarnings("unchecked")
  @Override
  public <T extends DomElement> DomFileElement<T> getFileElement(XmlFile file, Class<T> domClass) {
    XmlTag root = file == null ? null : file.getRootTag();
    if (root == null) return null;
    DomFileDescription<?> description = null;
    for (DomFileDescription<?> d : getDescriptions()) {
      if (domClass.isAssignableFrom(d.getRootElementClass()) && d.isMyFile(file, null)) description = d;
    }
    // When no registered description claims the file, the expected root tag name here is derived
    // from the DOM class's simple name, so a file can still get a file element. In IntelliJ, a
    // file that no DOM description accepts is not a DOM file, and getFileElement gives null for
    // it.
    String rootTagName = description != null ? description.getRootTagName() : DomClassInfo.tagName(domClass.getSimpleName());
    if (!root.getLocalName().equals(rootTagName)) return null;
    return (DomFileElement<T>)myFileElements.computeIfAbsent(file, f -> new ConcurrentHashMap<>())
      .computeIfAbsent(domClass, c -> new DomFileElementImpl<>(this, file, domClass, rootTagName, null));
  }

  @SuppressWarnings({"unchecked", "rawtypes"})
  @Override
  public DomElement getDomElement(XmlTag tag) {
    PsiFile psiFile = tag == null ? null : tag.getContainingFile();
    if (!(psiFile instanceof XmlFile file)) return null;
    DomFileElementImpl<?> fileElement = null;
    for (DomFileDescription<?> d : getDescriptions()) {
      if (fileElement == null && d.isMyFile(file, null)) fileElement = (DomFileElementImpl<?>)getFileElement(file, (Class)d.getRootElementClass());
    }
    if (fileElement == null) {
      Map<Class<?>, DomFileElementImpl<?>> known = myFileElements.get(file);
      fileElement = known == null ? null : known.values().stream().filter(e -> e.getRootTag() != null).findFirst().orElse(null);
    }
    if (fileElement == null) return null;
    Deque<XmlTag> path = new ArrayDeque<>();
    for (XmlTag t = tag; t != null; t = t.getParentTag()) path.push(t);
    if (path.pop() != fileElement.getRootTag()) return null;
    DomHandler handler = fileElement.getRootHandler();
    while (handler != null && !path.isEmpty()) handler = handler.childFor(path.pop());
    return handler == null ? null : (DomElement)handler.getProxy();
  }

  @Override
  public <T extends DomElement> T createMockElement(Class<T> aClass, Module module, boolean physical) {
    // The physical flag is ignored here: the mock root has no backing XML file at all. In
    // IntelliJ, the flag chooses whether the mock's backing file, created from empty text, is
    // physical.
    return new DomFileElementImpl<>(this, null, aClass, DomClassInfo.tagName(aClass.getSimpleName()), module).getRootElement();
  }

  /** The references that the converter of the attribute's DOM value gives ({@link com.intellij.util.xml.CustomReferenceConverter}). */
  @SuppressWarnings({"unchecked", "rawtypes"})
  public static com.intellij.psi.PsiReference[] getReferences(com.intellij.psi.xml.XmlAttributeValue value) {
    if (!(value.getParent() instanceof com.intellij.psi.xml.XmlAttribute attribute) || !(attribute.getParent() instanceof XmlTag tag)) {
      return com.intellij.psi.PsiReference.EMPTY_ARRAY;
    }
    DomElement element = getDomManager(value.getProject()).getDomElement(tag);
    if (element == null) return com.intellij.psi.PsiReference.EMPTY_ARRAY;
    for (java.lang.reflect.Method getter : element.getClass().getMethods()) {
      if (getter.getParameterCount() != 0 || !com.intellij.util.xml.GenericAttributeValue.class.isAssignableFrom(getter.getReturnType())
          || !attribute.getName().equals(DomClassInfo.attributeName(getter))) continue;
      try {
        Object child = getter.invoke(element);
        DomHandler handler = child == null ? null : getHandler(child);
        if (handler != null && handler.getConverter() instanceof com.intellij.util.xml.CustomReferenceConverter converter) {
          return converter.createReferences((com.intellij.util.xml.GenericDomValue)child, value, handler.createContext());
        }
      }
      catch (ReflectiveOperationException e) {
        throw new IllegalStateException(e);
      }
    }
    return com.intellij.psi.PsiReference.EMPTY_ARRAY;
  }

  /** The converter of a {@link com.intellij.util.xml.Convert} class, or of its implementation registered as {@code dom.converter}. */
  Converter<?> getConverter(Class<? extends Converter> converterClass) {
    return ourConverters.computeIfAbsent(converterClass, c -> {
      String name = c.getName();
      for (Map<String, String> converter : PluginManagerCore.getExtensions("com.intellij.dom.converter")) {
        if (name.equals(converter.get("interfaceClass"))) name = converter.get("implementationClass");
      }
      try {
        var constructor = Class.forName(name, true, c.getClassLoader()).getDeclaredConstructor();
        constructor.setAccessible(true);
        return (Converter<?>)constructor.newInstance();
      }
      catch (ReflectiveOperationException e) {
        throw new IllegalStateException("cannot create converter " + name, e);
      }
    });
  }

  private static DomHandler getHandler(Object proxy) throws ReflectiveOperationException {
    return proxy.getClass().getField(HANDLER_FIELD).get(proxy) instanceof DomHandler handler ? handler : null;
  }

  Object createProxy(DomHandler handler, Class<?> type) {
    Implementation implementation = type.getAnnotation(Implementation.class);
    Class<?> base = implementation != null ? implementation.value() : null;
    Class<?> proxyClass = ourProxyClasses.computeIfAbsent(Arrays.asList(base, type), k -> generate(base, type));
    try {
      Object proxy = proxyClass.getConstructor().newInstance();
      proxyClass.getField(HANDLER_FIELD).set(proxy, handler);
      return proxy;
    }
    catch (ReflectiveOperationException e) {
      throw new IllegalStateException("cannot create DOM element " + type.getName(), e);
    }
  }

  /** Defined in the package and class loader of the implementation (or interface), so that package-private members are reachable. */
  private static Class<?> generate(Class<?> implementation, Class<?> type) {
    Class<?> host = implementation != null ? implementation : type;
    DynamicType.Builder<?> builder = new ByteBuddy().subclass(implementation != null ? implementation : Object.class)
      .name(host.getName() + "$Dom" + ourProxyCount.incrementAndGet());
    if (type.isInterface() && (implementation == null || !type.isAssignableFrom(implementation))) builder = builder.implement(type);
    try {
      return builder.defineField(HANDLER_FIELD, InvocationHandler.class, Visibility.PUBLIC)
        .method(ElementMatchers.isAbstract().or(ElementMatchers.named("toString").and(ElementMatchers.takesArguments(0))))
        .intercept(InvocationHandlerAdapter.toField(HANDLER_FIELD))
        .make()
        .load(host.getClassLoader(), ClassLoadingStrategy.UsingLookup.of(MethodHandles.privateLookupIn(host, MethodHandles.lookup())))
        .getLoaded();
    }
    catch (IllegalAccessException e) {
      throw new IllegalStateException("cannot define a DOM class beside " + host.getName(), e);
    }
  }
}
