// Stand-in for the host's tool window tabs: com.intellij.ui.content.ContentManager
package com.intellij.ui.content;

import com.intellij.openapi.util.Disposer;

import java.util.ArrayList;
import java.util.List;

public final class ContentManager {
  private final List<Content> myContents = new ArrayList<>();
  private Content mySelected;

  public synchronized void addContent(Content content) {
    myContents.add(content);
    content.setManager(this);
  }

  /** Closes the tab; with {@code dispose}, its disposer and everything registered under the tab go too. */
  public void removeContent(Content content, boolean dispose) {
    synchronized (this) {
      if (!myContents.remove(content)) return;
      content.setManager(null);
      if (mySelected == content) mySelected = null;
    }
    if (dispose) {
      Disposer.dispose(content);
      if (content.getDisposer() != null) Disposer.dispose(content.getDisposer());
    }
  }

  public synchronized List<Content> getContents() {
    return List.copyOf(myContents);
  }

  public synchronized void setSelectedContent(Content content) {
    mySelected = content;
  }

  public synchronized Content getSelectedContent() {
    return mySelected;
  }
}
