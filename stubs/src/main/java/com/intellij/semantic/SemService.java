// Stand-in for the host's semantic element service: com.intellij.semantic.SemService
package com.intellij.semantic;

import com.intellij.openapi.project.Project;
import com.intellij.patterns.ElementPattern;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiModificationTracker;
import com.intellij.util.ProcessingContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * Semantic elements over PSI: the providers the {@code semContributor} extensions register (those available in the
 * project) are asked on first request for an element and key; the answers are kept until the PSI changes.
 */
public final class SemService {
  private record Provider(ElementPattern<?> place, Function<PsiElement, ?> function) {
  }

  private final Project myProject;
  private Map<SemKey<?>, List<Provider>> myProviders;
  private final Map<PsiElement, Map<SemKey<?>, List<?>>> myCache = new IdentityHashMap<>();
  private long myCacheStamp = -1;

  public SemService(Project project) {
    myProject = project;
  }

  public static SemService getSemService(Project project) {
    return project.getService(SemService.class);
  }

  @SuppressWarnings("unchecked")
  private synchronized Map<SemKey<?>, List<Provider>> getProviders() {
    if (myProviders == null) {
      Map<SemKey<?>, List<Provider>> providers = new HashMap<>();
      SemRegistrar registrar = new SemRegistrar() {
        @Override
        public <T, V extends PsiElement> void registerSemElementProvider(SemKey<T> key, ElementPattern<? extends V> place,
                                                                         Function<? super V, ? extends T> provider) {
          providers.computeIfAbsent(key, k -> new ArrayList<>()).add(new Provider(place, psi -> provider.apply((V)psi)));
        }
      };
      for (SemContributor contributor : SemContributor.EP_NAME.getExtensionList()) {
        if (contributor.isAvailable(myProject)) contributor.registerSemProviders(registrar, myProject);
      }
      myProviders = providers;
    }
    return myProviders;
  }

  @SuppressWarnings("unchecked")
  public <T> List<T> getSemElements(SemKey<T> key, PsiElement psi) {
    Map<SemKey<?>, List<Provider>> providers = getProviders();
    synchronized (this) {
      long stamp = PsiModificationTracker.getInstance(myProject).getModificationCount();
      if (stamp != myCacheStamp) {
        myCache.clear();
        myCacheStamp = stamp;
      }
      List<?> cached = myCache.getOrDefault(psi, Map.of()).get(key);
      if (cached != null) return (List<T>)cached;
    }
    List<T> result = new ArrayList<>();
    for (Provider provider : providers.getOrDefault(key, List.of())) {
      if (provider.place().accepts(psi, new ProcessingContext())) {
        T element = (T)provider.function().apply(psi);
        if (element != null && !result.contains(element)) result.add(element);
      }
    }
    synchronized (this) {
      myCache.computeIfAbsent(psi, p -> new HashMap<>()).put(key, List.copyOf(result));
    }
    return result;
  }

  public <T> T getSemElement(SemKey<T> key, PsiElement psi) {
    List<T> elements = getSemElements(key, psi);
    return elements.isEmpty() ? null : elements.get(0);
  }
}
