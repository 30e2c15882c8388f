// Stand-in for the host's Java code style: com.intellij.psi.codeStyle.JavaCodeStyleManager
package com.intellij.psi.codeStyle;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiExpression;
import com.intellij.psi.PsiJavaFile;
import com.intellij.psi.PsiType;
import com.intellij.psi.impl.PsiFileBase;
import com.intellij.psi.impl.java.JavaElement;
import com.intellij.psi.util.PsiUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class JavaCodeStyleManager {
  private static final Pattern QUALIFIED = Pattern.compile("\\b((?:[a-z_]\\w*\\.)+)([A-Z]\\w*)");
  private static final Pattern LITERAL = Pattern.compile("\"(?:\\\\.|[^\"\\\\])*\"|'(?:\\\\.|[^'\\\\])*'");
  private static final Pattern IMPORT = Pattern.compile("(?m)^import\\s+([\\w.]+)\\.(\\w+)\\s*;");
  private static final JavaCodeStyleManager INSTANCE = new JavaCodeStyleManager();

  public static JavaCodeStyleManager getInstance(Project project) {
    return INSTANCE;
  }

  /** Field names are the property names themselves (no prefix); without one, the type's name (a collection's: its elements', plural). */
  public SuggestedNameInfo suggestVariableName(VariableKind kind, String propertyName, PsiExpression expression, PsiType type) {
    // Unlike the platform, which applies the code style's prefixes for the kind and offers several
    // names, this stub returns one name, ignoring kind and expression.
    if (!propertyName.isEmpty() || type == null) return new SuggestedNameInfo(new String[]{propertyName});
    PsiType element = PsiUtil.extractIterableTypeParameter(type, false);
    String name = StringUtil.decapitalize((element != null ? element : type).getPresentableText().replaceFirst("<.*", ""));
    return new SuggestedNameInfo(new String[]{element == null ? name : name.endsWith("s") ? name + "es" : name + "s"});
  }

  /**
   * Writes the qualified class names in the element (outside literals) by their simple names, importing the classes
   * that are not yet imported, of java.lang or of the file's package; a simple name imported for another class stays qualified.
   */
  public PsiElement shortenClassReferences(PsiElement element) {
    // Edits text by pattern, not resolved references as the platform does: a lowercase dotted
    // prefix before a capitalized name outside quotes counts as qualified, and new imports go
    // sorted after the last import.
    PsiElement current = element instanceof JavaElement java ? java.current() : element;
    if (!(current.getContainingFile() instanceof PsiJavaFile file)) return current;
    String text = file.getText();
    Map<String, String> imported = new LinkedHashMap<>();
    for (Matcher m = IMPORT.matcher(text); m.find(); ) imported.put(m.group(2), m.group(1) + "." + m.group(2));
    TreeSet<String> added = new TreeSet<>();
    int start = current.getTextRange().getStartOffset();
    String part = text.substring(start, current.getTextRange().getEndOffset());
    List<int[]> shortened = new ArrayList<>();
    List<int[]> literals = new ArrayList<>();
    for (Matcher m = LITERAL.matcher(part); m.find(); ) literals.add(new int[]{m.start(), m.end()});
    for (Matcher m = QUALIFIED.matcher(part); m.find(); ) {
      if (literals.stream().anyMatch(l -> l[0] <= m.start() && m.start() < l[1])) continue;
      String pkg = m.group(1).substring(0, m.group(1).length() - 1);
      String fqn = pkg + "." + m.group(2);
      String known = imported.get(m.group(2));
      boolean implicit = pkg.equals("java.lang") || pkg.equals(file.getPackageName());
      if (known == null && !implicit) {
        imported.put(m.group(2), fqn);
        added.add(fqn);
        known = fqn;
      }
      if (fqn.equals(known) || known == null) shortened.add(new int[]{start + m.start(), start + m.start(2)});
    }
    PsiFileBase base = (PsiFileBase)file;
    for (int i = shortened.size() - 1; i >= 0; i--) base.replaceText(shortened.get(i)[0], shortened.get(i)[1], "");
    if (!added.isEmpty()) {
      int at = -1;
      for (Matcher m = IMPORT.matcher(text); m.find(); ) at = m.end();
      StringBuilder lines = new StringBuilder(at < 0 ? "\n" : "");
      if (at < 0) at = text.indexOf(';', text.indexOf("package ")) + 1;
      for (String fqn : added) lines.append("\nimport ").append(fqn).append(';');
      base.replaceText(at, at, lines.toString());
    }
    return current;
  }
}
