// Stand-in for the host's editors: com.intellij.openapi.editor.Editor
package com.intellij.openapi.editor;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.UserDataHolder;
import com.intellij.openapi.util.UserDataHolderBase;

import javax.swing.JComponent;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import org.jetbrains.annotations.NotNull;

public interface Editor extends UserDataHolder {
  /** Each editor's user data, kept as long as the editor lives. */
  Map<Editor, UserDataHolder> USER_DATA = Collections.synchronizedMap(new WeakHashMap<>());

  @Override
  default <T> T getUserData(Key<T> key) {
    // User data sits in a shared weak map keyed by the editor's equals and hashCode, not on the
    // editor itself.
    return USER_DATA.computeIfAbsent(this, e -> new UserDataHolderBase()).getUserData(key);
  }

  @Override
  default <T> void putUserData(Key<T> key, T value) {
    USER_DATA.computeIfAbsent(this, e -> new UserDataHolderBase()).putUserData(key, value);
  }

  @NotNull Document getDocument();

  Project getProject();

  @NotNull JComponent getComponent();

  default @NotNull JComponent getContentComponent() {
    return getComponent();
  }

  @NotNull CaretModel getCaretModel();
}
