// Stand-in for the database plug-in's script model helpers: com.intellij.database.script.ScriptModelUtilCore
package com.intellij.database.script;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.SyntaxTraverser;
import com.intellij.util.Function;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ScriptModelUtilCore {
  private static final Key<Map<Integer, String>> PARAMETER_IDS = Key.create("ScriptModelUtilCore.parameterIds");

  public static final Function<ScriptModel.StatementIt<?>, String> TO_QUERY = ScriptModel.StatementIt::query;

  private ScriptModelUtilCore() {
  }

  /** The nodes that lie in the range, with what leads to them. */
  public static <T> SyntaxTraverser<T> inRange(SyntaxTraverser<T> traverser, TextRange range) {
    return traverser.regard(node -> intersects(traverser.api.rangeOf(node), range));
  }

  /**
   * For a script that does not split into statements where the range is: its statement-like nodes (not white space or
   * comments) that the range touches.
   */
  public static <T> Condition<T> wholeFileCondition(SyntaxTraverser<T> traverser, TextRange range, Condition<? super T> isWhiteSpace,
                                                    Condition<? super T> isComment, Condition<? super T> isStatement,
                                                    Condition<? super T> isIgnored) {
    return node -> isStatement.value(node) && !isWhiteSpace.value(node) && !isComment.value(node) && !isIgnored.value(node) &&
                   intersects(traverser.api.rangeOf(node), range);
  }

  private static boolean intersects(TextRange a, TextRange b) {
    return a.getStartOffset() <= b.getEndOffset() && b.getStartOffset() <= a.getEndOffset();
  }

  /** The statement's text with each parameter that the condition does not take as a bind parameter replaced by its value. */
  public static <T> String statementText(ScriptModel.StatementIt<T> statement, ScriptModel.PStorage storage,
                                         Condition<? super ScriptModel.ParamIt<T>> paramCondition) {
    String text = statement.text();
    int start = statement.range().getStartOffset();
    StringBuilder result = new StringBuilder();
    int done = 0;
    for (ScriptModel.ParamIt<T> param : statement.parameters()) {
      TextRange range = param.range().shiftRight(-start);
      if (paramCondition.value(param)) continue;
      result.append(text, done, range.getStartOffset()).append(storage.getValue(param.name()));
      done = range.getEndOffset();
    }
    return result.append(text.substring(done)).toString();
  }

  /** What the parameter view shows around a parameter: the text of the expression it is in. */
  public static <T> Iterable<String> getRelativeSnippet(T node, SyntaxTraverser.Api<T> api) {
    T parent = api.parent(node);
    return List.of(String.valueOf(api.textOf(parent != null ? parent : node)));
  }

  public static final class ParamHelper {
    private ParamHelper() {
    }

    /** Numbers the unnamed parameters of a document by their order: {@code ?1}, {@code ?2}, ...; the same offset keeps its number. */
    public static String getAndCacheParameterId(ScriptModel.ParamIt<?> param, Document document) {
      synchronized (document) {
        Map<Integer, String> ids = document.getUserData(PARAMETER_IDS);
        if (ids == null) document.putUserData(PARAMETER_IDS, ids = new HashMap<>());
        Map<Integer, String> known = ids;
        return known.computeIfAbsent(param.range().getStartOffset() + param.rangeOffset(), offset -> "?" + (known.size() + 1));
      }
    }
  }
}
