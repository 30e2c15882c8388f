// Stand-in for the host's line-marker providers: com.intellij.codeInsight.daemon.LineMarkerProviderDescriptor
package com.intellij.codeInsight.daemon;

import com.intellij.psi.PsiElement;

import java.util.Collection;
import java.util.List;

import javax.swing.Icon;

/** Registered as {@code codeInsight.lineMarkerProvider}: markers for the elements of a file (all leaves, in order). */
public abstract class LineMarkerProviderDescriptor {
  public abstract String getName();

  public Icon getIcon() {
    return null;
  }

  public abstract LineMarkerInfo<?> getLineMarkerInfo(PsiElement element);

  public void collectSlowLineMarkers(List<? extends PsiElement> elements, Collection<? super LineMarkerInfo<?>> result) {
  }
}
