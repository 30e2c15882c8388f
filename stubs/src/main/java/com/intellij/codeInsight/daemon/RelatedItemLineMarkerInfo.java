// Stand-in for the host's line markers with related items: com.intellij.codeInsight.daemon.RelatedItemLineMarkerInfo
package com.intellij.codeInsight.daemon;

import com.intellij.openapi.editor.markup.GutterIconRenderer;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;

import java.util.Collection;
import java.util.function.Function;
import java.util.function.Supplier;

import javax.swing.Icon;

/** A line marker whose targets Go to Related offers (not in the stand-in host). */
public class RelatedItemLineMarkerInfo<T extends PsiElement> extends LineMarkerInfo<T> {
  public RelatedItemLineMarkerInfo(T element, TextRange range, Icon icon, Function<? super T, String> tooltipProvider,
                                   GutterIconNavigationHandler<T> navigationHandler, GutterIconRenderer.Alignment alignment,
                                   Supplier<? extends Collection<?>> targets) {
    super(element, range, icon, tooltipProvider, navigationHandler, alignment, null);
  }
}
