// Stand-in for the host's run tool window layout: com.intellij.execution.ui.RunnerLayoutUi
package com.intellij.execution.ui;

import com.intellij.execution.ui.layout.PlaceInGrid;
import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.ui.content.Content;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import java.util.ArrayList;
import java.util.List;

/** The tabs of a console and its toolbar; nothing is laid out on a screen. */
public final class RunnerLayoutUi {
  private final String myTitle;
  private final JPanel myComponent = new JPanel();
  private final List<Content> myContents = new ArrayList<>();
  private final Options myOptions = new Options();
  private final Defaults myDefaults = new Defaults();

  public RunnerLayoutUi(String title) {
    myTitle = title;
  }

  public final class Defaults {
    /**
     * Ignores the tab, text and icon, which the host records as that tab's defaults.
     */
    public Defaults initTabDefaults(int tab, String text, Icon icon) {
      return this;
    }
  }

  public final class Options {
    private ActionGroup myLeftToolbar;

    public Options setMoveToGridActionEnabled(boolean enabled) {
      return this;
    }

    public Options setMinimizeActionEnabled(boolean enabled) {
      return this;
    }

    public Options setLeftToolbar(ActionGroup group, String place) {
      myLeftToolbar = group;
      return this;
    }

    public ActionGroup getLeftToolbar() {
      return myLeftToolbar;
    }

    public AnAction getLayoutActions() {
      DefaultActionGroup group = new DefaultActionGroup();
      group.getTemplatePresentation().setText("Layout of " + myTitle);
      return group;
    }
  }

  public Defaults getDefaults() {
    return myDefaults;
  }

  public Options getOptions() {
    return myOptions;
  }

  public Content createContent(String id, JComponent component, String displayName, Icon icon, JComponent focusable) {
    return new Content(component, displayName, icon);
  }

  /**
   * Ignores the tab, place and minimized flag, which the host uses to lay the content out; here
   * the content is only listed.
   */
  public void addContent(Content content, int tab, PlaceInGrid place, boolean minimized) {
    myContents.add(content);
  }

  public List<Content> getContents() {
    return List.copyOf(myContents);
  }

  public JComponent getComponent() {
    return myComponent;
  }
}
