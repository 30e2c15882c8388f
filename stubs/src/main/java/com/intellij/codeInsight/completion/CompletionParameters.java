// Stand-in for the host's completion request: com.intellij.codeInsight.completion.CompletionParameters
package com.intellij.codeInsight.completion;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

/** Completion runs on the file itself here: the position is the element at the caret in the (injected) file. */
public class CompletionParameters {
  private final PsiElement myPosition;
  private final PsiFile myOriginalFile;
  private final int myOffset;
  private final CompletionType myType;

  public CompletionParameters(PsiElement position, PsiFile originalFile, int offset, CompletionType type) {
    myPosition = position;
    myOriginalFile = originalFile;
    myOffset = offset;
    myType = type;
  }

  public PsiElement getPosition() {
    return myPosition;
  }

  public PsiElement getOriginalPosition() {
    return myPosition;
  }

  public PsiFile getOriginalFile() {
    return myOriginalFile;
  }

  public int getOffset() {
    return myOffset;
  }

  public CompletionType getCompletionType() {
    return myType;
  }

  public int getInvocationCount() {
    return 1;
  }
}
