// Stand-in for the host's action presentations: com.intellij.openapi.actionSystem.Presentation
package com.intellij.openapi.actionSystem;

import javax.swing.Icon;
import java.util.function.Supplier;

public class Presentation {
  public static final Supplier<String> NULL_STRING = () -> null;

  private String myText;
  private String myDescription;
  private Icon myIcon;
  private boolean mySelected;
  private boolean myEnabled = true;
  private boolean myVisible = true;

  public Presentation copy() {
    Presentation copy = new Presentation();
    copy.myText = myText;
    copy.myDescription = myDescription;
    copy.myIcon = myIcon;
    copy.mySelected = mySelected;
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

  public String getDescription() {
    return myDescription;
  }

  public void setDescription(String description) {
    myDescription = description;
  }

  public Icon getIcon() {
    return myIcon;
  }

  public void setIcon(Icon icon) {
    myIcon = icon;
  }

  /** The state a toggle action shows. */
  public boolean isSelected() {
    return mySelected;
  }

  void setSelected(boolean selected) {
    mySelected = selected;
  }

  /** Takes over the text, description and icon of another presentation. */
  public void copyFrom(Presentation other) {
    // Enabled and visible flags are not copied here, unlike the platform's copyFrom, which copies
    // them as well.
    myText = other.myText;
    myDescription = other.myDescription;
    if (other.myIcon != null) myIcon = other.myIcon;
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
