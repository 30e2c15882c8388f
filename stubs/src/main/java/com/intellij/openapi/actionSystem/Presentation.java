// Stand-in for the host's action presentations: com.intellij.openapi.actionSystem.Presentation
package com.intellij.openapi.actionSystem;

public class Presentation {
  private String myText;
  private boolean myEnabled = true;
  private boolean myVisible = true;

  public Presentation copy() {
    Presentation copy = new Presentation();
    copy.myText = myText;
    copy.myEnabled = myEnabled;
    copy.myVisible = myVisible;
    return copy;
  }

  public boolean isEnabledAndVisible() {
    return myEnabled && myVisible;
  }

  public String getText() {
    return myText;
  }

  public void setText(String text) {
    myText = text;
  }

  public boolean isEnabled() {
    return myEnabled;
  }

  public void setEnabled(boolean enabled) {
    myEnabled = enabled;
  }

  public boolean isVisible() {
    return myVisible;
  }

  public void setVisible(boolean visible) {
    myVisible = visible;
  }

  public void setEnabledAndVisible(boolean enabled) {
    setEnabled(enabled);
    setVisible(enabled);
  }
}
