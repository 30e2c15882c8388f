// Stand-in for the host's registry of PSI metadata: com.intellij.psi.meta.MetaRegistry
package com.intellij.psi.meta;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.PsiElement;
import com.intellij.psi.filters.ElementFilter;

import java.util.ArrayList;
import java.util.List;

/** The metadata that the registered {@code metaDataContributor}s bind to elements: of the first filter that accepts the element. */
public final class MetaRegistry extends MetaDataRegistrar {
  private static final ExtensionPointName<MetaDataContributor> EP = ExtensionPointName.create("com.intellij.metaDataContributor");
  private static MetaRegistry ourInstance;
  private final List<Object[]> myBindings = new ArrayList<>();

  private MetaRegistry() {
  }

  @Override
  public <T extends PsiMetaData> void registerMetaData(ElementFilter filter, Class<T> metadataDescriptorClass) {
    myBindings.add(new Object[]{filter, metadataDescriptorClass});
  }

  /** The element's metadata, or null when no filter accepts it. */
  public static synchronized PsiMetaData getMeta(PsiElement element) {
    if (ourInstance == null) {
      ourInstance = new MetaRegistry();
      EP.forEachExtensionSafe(contributor -> contributor.contributeMetaData(ourInstance));
    }
    for (Object[] binding : ourInstance.myBindings) {
      ElementFilter filter = (ElementFilter)binding[0];
      if (!filter.isClassAcceptable(element.getClass()) || !filter.isAcceptable(element, element)) continue;
      try {
        var constructor = ((Class<?>)binding[1]).getDeclaredConstructor();
        constructor.setAccessible(true);
        PsiMetaData data = (PsiMetaData)constructor.newInstance();
        data.init(element);
        return data;
      }
      catch (ReflectiveOperationException e) {
        throw new IllegalStateException("cannot create metadata " + binding[1], e);
      }
    }
    return null;
  }
}
