// Stand-in for the host's cached values: com.intellij.psi.util.CachedValuesManager
package com.intellij.psi.util;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.ModificationTracker;
import com.intellij.openapi.util.UserDataHolder;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Values computed once and kept until a dependency changes: a modification tracker's count, a PSI file's or document's
 * stamp, an element's validity.
 */
public final class CachedValuesManager {
  private static final Map<Class<?>, Key<CachedValue<?>>> KEYS = new ConcurrentHashMap<>();
  private final Project myProject;

  public CachedValuesManager(Project project) {
    myProject = project;
  }

  public static CachedValuesManager getManager(Project project) {
    return project.getService(CachedValuesManager.class);
  }

  /**
   * trackValue is ignored in this stub, while the platform uses it to also track modifications of
   * the computed value itself.
   */
  public <T> CachedValue<T> createCachedValue(CachedValueProvider<T> provider, boolean trackValue) {
    return new Value<>(provider);
  }

  public <T> CachedValue<T> createCachedValue(CachedValueProvider<T> provider) {
    return new Value<>(provider);
  }

  /** The value cached in the holder for this kind of provider (its class), computed when missing or out of date. */
  @SuppressWarnings("unchecked")
  public <T> T getCachedValue(UserDataHolder holder, CachedValueProvider<T> provider) {
    Key<CachedValue<T>> key = (Key<CachedValue<T>>)(Key<?>)KEYS.computeIfAbsent(provider.getClass(), c -> Key.create("cached " + c.getName()));
    return getCachedValue(holder, key, provider, false);
  }

  public <T> T getCachedValue(UserDataHolder holder, Key<CachedValue<T>> key, CachedValueProvider<T> provider, boolean trackValue) {
    synchronized (holder) {
      CachedValue<T> value = holder.getUserData(key);
      if (value == null) {
        value = createCachedValue(provider);
        holder.putUserData(key, value);
      }
      return ((Value<T>)value).getValue(provider);
    }
  }

  public static <T> T getCachedValue(PsiElement element, CachedValueProvider<T> provider) {
    return getManager(element.getProject()).getCachedValue((UserDataHolder)element, provider);
  }

  public static <T> T getCachedValue(PsiElement element, Key<CachedValue<T>> key, CachedValueProvider<T> provider) {
    return getManager(element.getProject()).getCachedValue(element, key, provider, false);
  }

  private long stamp(Object dependency) {
    if (dependency == PsiModificationTracker.MODIFICATION_COUNT) return PsiModificationTracker.getInstance(myProject).getModificationCount();
    if (dependency instanceof ModificationTracker tracker) return tracker.getModificationCount();
    if (dependency instanceof PsiFile file) return file.isValid() ? file.getModificationStamp() : -1;
    if (dependency instanceof PsiElement element) return element.isValid() ? 0 : -1;
    if (dependency instanceof Document document) return document.getModificationStamp();
    if (dependency instanceof VirtualFile file) return file.getModificationStamp();
    if (dependency instanceof Object[] array) return Arrays.stream(array).mapToLong(this::stamp).sum();
    return 0;
  }

  private long[] stamps(Object[] dependencies) {
    return Arrays.stream(dependencies).mapToLong(this::stamp).toArray();
  }

  private final class Value<T> implements CachedValue<T> {
    private final CachedValueProvider<T> myProvider;
    private CachedValueProvider.Result<T> myResult;
    private long[] myStamps;

    Value(CachedValueProvider<T> provider) {
      myProvider = provider;
    }

    @Override
    public synchronized boolean hasUpToDateValue() {
      return myResult != null && Arrays.equals(myStamps, stamps(myResult.getDependencyItems()));
    }

    @Override
    public synchronized T getUpToDateOrNull() {
      return hasUpToDateValue() ? myResult.getValue() : null;
    }

    @Override
    public T getValue() {
      return getValue(myProvider);
    }

    synchronized T getValue(CachedValueProvider<T> provider) {
      if (!hasUpToDateValue()) {
        CachedValueProvider.Result<T> result = provider.compute();
        myStamps = stamps(result.getDependencyItems());
        myResult = result;
      }
      return myResult.getValue();
    }
  }
}
