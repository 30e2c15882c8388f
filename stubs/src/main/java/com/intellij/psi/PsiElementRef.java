// Stand-in for the host's references to PSI that may not exist yet: com.intellij.psi.PsiElementRef
package com.intellij.psi;

import java.util.Objects;
import java.util.function.Function;

/** Either a real element, or an imaginary child of a parent ref, found (or created) through the parent when asked. */
public final class PsiElementRef<T extends PsiElement> {
  private final T myElement;
  private final PsiElementRef<? extends PsiElement> myParent;
  private final Function<PsiElement, T> myFinder;
  private final Function<PsiElement, T> myCreator;
  private final Object myKey;

  private PsiElementRef(T element, PsiElementRef<? extends PsiElement> parent, Function<PsiElement, T> finder,
                        Function<PsiElement, T> creator, Object key) {
    myElement = element;
    myParent = parent;
    myFinder = finder;
    myCreator = creator;
    myKey = key;
  }

  public static <T extends PsiElement> PsiElementRef<T> real(T element) {
    return new PsiElementRef<>(Objects.requireNonNull(element), null, null, null, null);
  }

  /** A child of the parent's element, found by {@code finder}; {@code key} tells such refs of one parent apart. */
  @SuppressWarnings("unchecked")
  public static <T extends PsiElement, P extends PsiElement> PsiElementRef<T> imaginary(PsiElementRef<? extends P> parent, Object key,
                                                                                       Function<? super P, T> finder,
                                                                                       Function<? super P, T> creator) {
    return new PsiElementRef<>(null, parent, e -> finder.apply((P)e), e -> creator.apply((P)e), key);
  }

  public T getPsiElement() {
    if (myElement != null) return myElement;
    PsiElement parent = myParent.getPsiElement();
    return parent == null ? null : myFinder.apply(parent);
  }

  public T ensurePsiElementExists() {
    T element = getPsiElement();
    return element != null ? element : myCreator.apply(myParent.ensurePsiElementExists());
  }

  public boolean isImaginary() {
    return getPsiElement() == null;
  }

  public boolean isValid() {
    PsiElement element = myElement != null ? myElement : myParent.getPsiElement();
    return element != null && element.isValid();
  }

  public PsiElement getRoot() {
    return myElement != null ? myElement : myParent.getRoot();
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof PsiElementRef<?> ref)) return false;
    return myElement != null ? myElement.equals(ref.myElement) : myParent.equals(ref.myParent) && Objects.equals(myKey, ref.myKey);
  }

  @Override
  public int hashCode() {
    return myElement != null ? myElement.hashCode() : myParent.hashCode() * 31 + Objects.hashCode(myKey);
  }

  @Override
  public String toString() {
    return myElement != null ? "real " + myElement : "imaginary " + myKey + " of " + myParent;
  }
}
