// Stand-in for the host's postponed reformatting: com.intellij.psi.impl.source.PostprocessReformattingAspect
package com.intellij.psi.impl.source;

import com.intellij.openapi.project.Project;

/** The stand-in host formats edits as it makes them: nothing is ever postponed. */
public final class PostprocessReformattingAspect {
  private static final PostprocessReformattingAspect INSTANCE = new PostprocessReformattingAspect();

  public static PostprocessReformattingAspect getInstance(Project project) {
    return INSTANCE;
  }

  public void doPostponedFormatting() {
  }
}
