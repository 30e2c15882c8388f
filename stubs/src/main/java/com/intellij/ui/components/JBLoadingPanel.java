// Stand-in for the host's panel with a loading indicator: com.intellij.ui.components.JBLoadingPanel
package com.intellij.ui.components;

import com.intellij.openapi.Disposable;

import javax.swing.JPanel;
import java.awt.LayoutManager;

public class JBLoadingPanel extends JPanel {
  private String myLoadingText;

  public JBLoadingPanel(LayoutManager layout, Disposable parent) {
    super(layout);
  }

  public void setLoadingText(String text) {
    myLoadingText = text;
  }
}
