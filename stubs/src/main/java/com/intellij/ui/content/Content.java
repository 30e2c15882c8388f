// Stand-in for the host's tool window contents: com.intellij.ui.content.Content
package com.intellij.ui.content;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.ActionGroup;

import javax.swing.Icon;
import javax.swing.JComponent;

/** A tab: its component, name and toolbar, the manager it is in, and what is disposed with it. */
public class Content implements Disposable {
  private final JComponent myComponent;
  private final String myDisplayName;
  private final Icon myIcon;
  private ContentManager myManager;
  private Disposable myDisposer;
  private ActionGroup myActions;
  private boolean myCloseable = true;

  public Content(JComponent component, String displayName, Icon icon) {
    myComponent = component;
    myDisplayName = displayName;
    myIcon = icon;
  }

  public JComponent getComponent() {
    return myComponent;
  }

  public String getDisplayName() {
    return myDisplayName;
  }

  public ContentManager getManager() {
    return myManager;
  }

  void setManager(ContentManager manager) {
    myManager = manager;
  }

  public Disposable getDisposer() {
    return myDisposer;
  }

  public void setDisposer(Disposable disposer) {
    myDisposer = disposer;
  }

  /**
   * Only the action group is kept here; the place and context component, which the platform's
   * content stores for its toolbar, are dropped.
   */
  public void setActions(ActionGroup actions, String place, JComponent contextComponent) {
    myActions = actions;
  }

  public void setCloseable(boolean closeable) {
    myCloseable = closeable;
  }

  @Override
  public void dispose() {
  }
}
