// Stand-in for the host's lists: com.intellij.ui.components.JBList
package com.intellij.ui.components;

import javax.swing.JList;

public class JBList<E> extends JList<E> {
  @SafeVarargs
  public JBList(E... items) {
    super(items);
  }
}
