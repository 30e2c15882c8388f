// Stand-in for the host's metas of annotation-model elements on class members: com.intellij.jam.reflect.JamMemberMeta
package com.intellij.jam.reflect;

import com.intellij.patterns.ElementPattern;
import com.intellij.pom.PomTarget;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementRef;
import com.intellij.semantic.SemKey;
import com.intellij.semantic.SemRegistrar;
import com.intellij.semantic.SemService;
import com.intellij.util.Consumer;

import java.util.function.BiConsumer;
import java.util.function.Function;

/**
 * Makes the element of the model class for a member that a registered pattern accepts, through the creator given
 * a ref to the member. Elements are found through the project's {@link SemService}.
 */
public class JamMemberMeta<Psi extends PsiElement, Jam> extends JamMemberArchetype<Psi, Jam> {
  private final Class<Jam> myJamClass;
  private final Function<PsiElementRef<?>, ? extends Jam> myCreator;
  private final SemKey<Jam> myKey;

  public JamMemberMeta(JamMemberArchetype<? super Psi, ? super Jam> parent, Class<Jam> jamClass,
                       Function<PsiElementRef<?>, ? extends Jam> creator) {
    super(parent);
    myJamClass = jamClass;
    myCreator = creator;
    myKey = SemKey.createKey(jamClass.getName());
  }

  @Override
  public JamMemberMeta<Psi, Jam> addAnnotation(JamAnnotationMeta meta) {
    super.addAnnotation(meta);
    return this;
  }

  @Override
  public JamMemberMeta<Psi, Jam> addPomTargetProducer(BiConsumer<Jam, Consumer<PomTarget>> producer) {
    super.addPomTargetProducer(producer);
    return this;
  }

  public void register(SemRegistrar registrar, ElementPattern<? extends Psi> pattern) {
    registrar.registerSemElementProvider(myKey, pattern, psi -> createJamElement(PsiElementRef.real(psi)));
  }

  public Jam createJamElement(PsiElementRef<? extends Psi> ref) {
    return myCreator.apply(ref);
  }

  public Jam getJamElement(Psi psi) {
    return getJamElementOf(psi);
  }

  /** The element of this meta for any PSI (null for PSI of another kind). */
  public Jam getJamElementOf(PsiElement psi) {
    return psi == null ? null : SemService.getSemService(psi.getProject()).getSemElement(myKey, psi);
  }
}
