// Stand-in for the host's actions available while indexing: com.intellij.openapi.project.DumbAwareAction
package com.intellij.openapi.project;

import com.intellij.openapi.actionSystem.AnAction;

import javax.swing.Icon;
import java.util.function.Supplier;

/**
 * Unlike the host's DumbAwareAction, this class does not itself implement DumbAware and has only
 * these two constructors.
 */
public abstract class DumbAwareAction extends AnAction {
  protected DumbAwareAction(Icon icon) {
    super(icon);
  }

  protected DumbAwareAction(Supplier<String> text, Supplier<String> description, Icon icon) {
    super(text, description, icon);
  }
}
