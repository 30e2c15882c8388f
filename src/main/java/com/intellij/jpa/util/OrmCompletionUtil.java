package com.intellij.jpa.util;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.xml.XmlFile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** Completion of database names inside source literals, where quotes and backslashes must be escaped. */
public final class OrmCompletionUtil {
  private OrmCompletionUtil() {
  }

  /** Whether the host is a string literal of source code (not an XML value), whose special symbols need escaping. */
  public static boolean needSpecialSymbolsEscaping(@NotNull PsiElement host) {
    PsiFile file = host.getContainingFile();
    return file != null && !(file instanceof XmlFile);
  }

  public static @NotNull Collection<LookupElement> escapeIfNeeded(@NotNull Collection<? extends LookupElement> elements, boolean needEscaping) {
    List<LookupElement> result = new ArrayList<>(elements.size());
    for (LookupElement element : elements) {
      String text = element.getLookupString();
      String escaped = needEscaping ? text.replace("\\", "\\\\").replace("\"", "\\\"") : text;
      result.add(escaped.equals(text) ? element : LookupElementBuilder.create(escaped).withCaseSensitivity(false));
    }
    return result;
  }
}
