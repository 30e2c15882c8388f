// Stand-in for the host's word search: com.intellij.psi.search.PsiSearchHelper
package com.intellij.psi.search;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.java.JavaModel;

import java.util.ArrayList;
import java.util.List;

/** Finds whole-word occurrences of a word in the module's Java files. */
public final class PsiSearchHelper {
  private static final int MANY_FILES = 50;
  private final Project myProject;

  public PsiSearchHelper(Project project) {
    myProject = project;
  }

  public static PsiSearchHelper getInstance(Project project) {
    return project.getService(PsiSearchHelper.class);
  }

  public enum SearchCostResult { ZERO_OCCURRENCES, FEW_OCCURRENCES, TOO_MANY_OCCURRENCES }

  private List<PsiFile> filesWithWord(String word, GlobalSearchScope scope, boolean caseSensitive, PsiFile fileToIgnore) {
    List<PsiFile> result = new ArrayList<>();
    for (VirtualFile file : JavaModel.getInstance(myProject).getJavaFiles()) {
      if (scope != null && !scope.contains(file)) continue;
      PsiFile psiFile = PsiManager.getInstance(myProject).findFile(file);
      if (psiFile != null && psiFile != fileToIgnore && !occurrences(psiFile.getText(), word, caseSensitive).isEmpty()) result.add(psiFile);
    }
    return result;
  }

  private static List<Integer> occurrences(String text, String word, boolean caseSensitive) {
    List<Integer> result = new ArrayList<>();
    String t = caseSensitive ? text : text.toLowerCase();
    String w = caseSensitive ? word : word.toLowerCase();
    for (int i = t.indexOf(w); i >= 0 && !w.isEmpty(); i = t.indexOf(w, i + 1)) {
      boolean before = i == 0 || !Character.isJavaIdentifierPart(t.charAt(i - 1));
      boolean after = i + w.length() >= t.length() || !Character.isJavaIdentifierPart(t.charAt(i + w.length()));
      if (before && after) result.add(i);
    }
    return result;
  }

  public SearchCostResult isCheapEnoughToSearch(String name, GlobalSearchScope scope, PsiFile fileToIgnore) {
    // Scans the text of every Java file and counts the files that hold the word against a fixed
    // limit, where the platform estimates the cost from its word index.
    int files = filesWithWord(name, scope, true, fileToIgnore).size();
    return files == 0 ? SearchCostResult.ZERO_OCCURRENCES : files > MANY_FILES ? SearchCostResult.TOO_MANY_OCCURRENCES
                                                          : SearchCostResult.FEW_OCCURRENCES;
  }

  /** Gives each occurrence to the processor: the element at it, then its parents up to the file, until one returns false. */
  public boolean processElementsWithWord(TextOccurenceProcessor processor, GlobalSearchScope scope, String word, short searchContext,
                                         boolean caseSensitive, boolean processInjectedPsi) {
    // searchContext and processInjectedPsi are ignored, so a whole-word match anywhere in a Java
    // file counts, comments and strings included, where the platform filters by context.
    for (PsiFile file : filesWithWord(word, scope, caseSensitive, null)) {
      for (int offset : occurrences(file.getText(), word, caseSensitive)) {
        for (PsiElement e = file.findElementAt(offset); e != null && !(e instanceof PsiFile); e = e.getParent()) {
          if (!processor.execute(e, offset - e.getTextRange().getStartOffset())) return false;
        }
      }
    }
    return true;
  }
}
