// Stand-in for the host's shared parts of annotation-model metas: com.intellij.jam.reflect.JamMemberArchetype
package com.intellij.jam.reflect;

import com.intellij.pom.PomTarget;
import com.intellij.psi.PsiElement;
import com.intellij.util.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

/** The annotation metas and model-target producers of a meta, inherited from the parent archetype. */
public class JamMemberArchetype<Psi extends PsiElement, Jam> {
  private final JamMemberArchetype<? super Psi, ? super Jam> myParent;
  private final List<JamAnnotationMeta> myAnnotations = new ArrayList<>();
  private final List<BiConsumer<? super Jam, Consumer<PomTarget>>> myPomTargetProducers = new ArrayList<>();

  public JamMemberArchetype(JamMemberArchetype<? super Psi, ? super Jam> parent) {
    myParent = parent;
  }

  public JamMemberArchetype() {
    this(null);
  }

  public JamMemberArchetype<Psi, Jam> addAnnotation(JamAnnotationMeta meta) {
    myAnnotations.add(meta);
    return this;
  }

  public JamMemberArchetype<Psi, Jam> addPomTargetProducer(BiConsumer<Jam, Consumer<PomTarget>> producer) {
    myPomTargetProducers.add(producer);
    return this;
  }

  public List<JamAnnotationMeta> getAnnotations() {
    List<JamAnnotationMeta> result = myParent == null ? new ArrayList<>() : myParent.getAnnotations();
    result.addAll(myAnnotations);
    return result;
  }

  public List<PomTarget> getAssociatedTargets(Jam element) {
    List<PomTarget> result = myParent == null ? new ArrayList<>() : myParent.getAssociatedTargets(element);
    for (BiConsumer<? super Jam, Consumer<PomTarget>> producer : myPomTargetProducers) {
      producer.accept(element, result::add);
    }
    return result;
  }
}
