// Stand-in for the host's line markers: com.intellij.codeInsight.daemon.LineMarkerInfo
package com.intellij.codeInsight.daemon;

import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.editor.markup.GutterIconRenderer;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;

import java.awt.event.MouseEvent;
import java.util.function.Function;
import java.util.function.Supplier;

import javax.swing.Icon;

/** A gutter icon at an element: its range, icon, tooltip, click handler and renderer (with the popup's actions). */
public class LineMarkerInfo<T extends PsiElement> {
  private final T myElement;
  private final TextRange myRange;
  private final Icon myIcon;
  private final Function<? super T, String> myTooltipProvider;
  private final GutterIconNavigationHandler<T> myNavigationHandler;

  /**
   * The alignment and accessibleName arguments are ignored in this stub, while IntelliJ keeps them
   * for the renderer's alignment and the icon's accessible name.
   */
  public LineMarkerInfo(T element, TextRange range, Icon icon, Function<? super T, String> tooltipProvider,
                        GutterIconNavigationHandler<T> navigationHandler, GutterIconRenderer.Alignment alignment, Supplier<String> accessibleName) {
    myElement = element;
    myRange = range;
    myIcon = icon;
    myTooltipProvider = tooltipProvider;
    myNavigationHandler = navigationHandler;
  }

  public T getElement() {
    return myElement;
  }

  public TextRange getRange() {
    return myRange;
  }

  public Icon getIcon() {
    return myIcon;
  }

  public String getLineMarkerTooltip() {
    return myTooltipProvider == null ? null : myTooltipProvider.apply(myElement);
  }

  public GutterIconNavigationHandler<T> getNavigationHandler() {
    return myNavigationHandler;
  }

  public GutterIconRenderer createGutterRenderer() {
    return new LineMarkerGutterIconRenderer<>(this);
  }

  /** Clicking the icon: the handler gets the element. */
  public interface GutterIconNavigationHandler<T> {
    void navigate(MouseEvent e, T element);
  }

  public static class LineMarkerGutterIconRenderer<T extends PsiElement> extends GutterIconRenderer {
    private final LineMarkerInfo<T> myInfo;

    public LineMarkerGutterIconRenderer(LineMarkerInfo<T> info) {
      myInfo = info;
    }

    public LineMarkerInfo<T> getLineMarkerInfo() {
      return myInfo;
    }

    @Override
    public Icon getIcon() {
      return myInfo.getIcon();
    }

    @Override
    public String getTooltipText() {
      return myInfo.getLineMarkerTooltip();
    }

    @Override
    public AnAction getClickAction() {
      // Always null in this stub, even when a navigation handler is set; IntelliJ returns an
      // action that calls that handler.
      return null;
    }

    @Override
    public boolean isNavigateAction() {
      return myInfo.getNavigationHandler() != null;
    }

    @Override
    public ActionGroup getPopupMenuActions() {
      return null;
    }
  }
}
