// Stand-in for the host's popups over a list: com.intellij.openapi.ui.popup.PopupChooserBuilder
package com.intellij.openapi.ui.popup;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JList;

/** A chooser popup over the list's items, shown by their renderer; the item chosen becomes the list's selection. */
public class PopupChooserBuilder<T> {
  private final JList<T> myList;
  private Runnable myCallback = () -> { };

  public PopupChooserBuilder(JList<T> list) {
    myList = list;
  }

  public PopupChooserBuilder<T> setTitle(String title) {
    return this;
  }

  public PopupChooserBuilder<T> setItemChosenCallback(Runnable callback) {
    myCallback = callback;
    return this;
  }

  public JBPopup createPopup() {
    List<T> items = new ArrayList<>();
    for (int i = 0; i < myList.getModel().getSize(); i++) items.add(myList.getModel().getElementAt(i));
    return JBPopupFactory.getInstance().createPopupChooserBuilder(items).setRenderer(myList.getCellRenderer()).setItemChosenCallback(item -> {
      myList.setSelectedValue(item, false);
      myCallback.run();
    }).createPopup();
  }
}
