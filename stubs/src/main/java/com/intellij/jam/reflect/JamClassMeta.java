// Stand-in for the host's metas of annotation-model elements on classes: com.intellij.jam.reflect.JamClassMeta
package com.intellij.jam.reflect;

import com.intellij.pom.PomTarget;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElementRef;
import com.intellij.util.Consumer;

import java.util.function.BiConsumer;
import java.util.function.Function;

public class JamClassMeta<Jam> extends JamMemberMeta<PsiClass, Jam> {
  public JamClassMeta(JamMemberArchetype<? super PsiClass, ? super Jam> parent, Class<Jam> jamClass,
                      Function<PsiElementRef<?>, ? extends Jam> creator) {
    super(parent, jamClass, creator);
  }

  @Override
  public JamClassMeta<Jam> addAnnotation(JamAnnotationMeta meta) {
    super.addAnnotation(meta);
    return this;
  }

  @Override
  public JamClassMeta<Jam> addPomTargetProducer(BiConsumer<Jam, Consumer<PomTarget>> producer) {
    super.addPomTargetProducer(producer);
    return this;
  }
}
