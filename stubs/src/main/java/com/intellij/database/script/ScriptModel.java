// Stand-in for the database plug-in's statements of a script: com.intellij.database.script.ScriptModel
package com.intellij.database.script;

import com.intellij.database.script.translator.TranslateException;
import com.intellij.lang.Language;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.SyntaxTraverser;
import com.intellij.util.Function;
import com.intellij.util.containers.JBIterable;
import com.intellij.util.containers.JBIterator;

import java.util.Iterator;

/** A script seen as its statements, their parameters and externals, over the script's syntax tree. */
public abstract class ScriptModel<T> {
  public abstract Language getLanguage();

  public abstract VirtualFile getVirtualFile();

  public abstract boolean isActual();

  public abstract ScriptModel<T> subModel(TextRange range);

  public abstract JBIterable<T> everything();

  public abstract JBIterable<? extends StatementIt<T>> statements();

  public abstract JBIterable<? extends ParamIt<T>> parameters();

  public abstract JBIterable<? extends ExternalIt<T>> externals();

  public abstract TextRange getTextRange();

  public abstract <EE> ScriptModel<EE> rawTransform(Function<? super SyntaxTraverser<T>, ? extends SyntaxTraverser<EE>> transform);

  public abstract int getLimit();

  /** The values of the parameters, by name. */
  public interface PStorage {
    Object getValue(String name);
  }

  public interface ItBase<T> {
    T object();

    String text();

    TextRange range();

    int rangeOffset();
  }

  public interface StatementIt<T> extends ItBase<T> {
    String query();

    /** The statement as the console runs it: the parameters the condition does not accept are replaced by their values. */
    String consoleQuery(PStorage storage, Condition<? super ParamIt<T>> paramCondition) throws TranslateException;

    JBIterable<? extends ParamIt<T>> parameters();

    JBIterable<? extends ExternalIt<T>> externals();
  }

  public interface ParamIt<T> extends ItBase<T> {
    String name();

    Iterable<String> description();
  }

  public interface ExternalIt<T> extends ItBase<T> {
  }

  /** A range that is used as it is, not widened to whole statements. */
  public static final class StrictRange extends TextRange {
    public StrictRange(TextRange range) {
      super(range.getStartOffset(), range.getEndOffset());
    }
  }

  /**
   * Walks the nodes of a traverser; as a cursor, each step gives the walk itself standing on the node, with the node's
   * text and range.
   */
  public abstract static class ModelItBase<T, Self extends ModelItBase<T, Self>> extends JBIterator<T> implements ItBase<T> {
    protected SyntaxTraverser<T> traverser;

    @Override
    public T object() {
      return current();
    }

    @Override
    public String text() {
      return String.valueOf(traverser.api.textOf(current()));
    }

    @Override
    public TextRange range() {
      return traverser.api.rangeOf(current());
    }

    @Override
    public int rangeOffset() {
      return 0;
    }

    @SuppressWarnings("unchecked")
    public JBIterable<Self> cursor() {
      return JBIterable.from(() -> new Iterator<>() {
        @Override
        public boolean hasNext() {
          return ModelItBase.this.hasNext();
        }

        @Override
        public Self next() {
          ModelItBase.this.next();
          return (Self)ModelItBase.this;
        }
      });
    }
  }
}
