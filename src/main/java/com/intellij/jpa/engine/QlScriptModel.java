/*
 * Adapts a JPA query-language file to the database script model. It reparses the document text
 * into a fresh PSI tree on demand and exposes the whole tree, its statements and its input
 * parameters as cursor-style iterators. It also reports the select-clause column names of a
 * statement. The constructor's supplier caches the traverser: a whole-file model reparses when the
 * document's modification stamp changes, while a ranged sub-model from subModel keeps the text
 * snapshot taken when it was built. The statement and parameter iterators share the MIt base;
 * externals are always empty and rawTransform is unsupported.
 */
package com.intellij.jpa.engine;

import com.intellij.database.script.ScriptModel;
import com.intellij.database.script.ScriptModelUtilCore;
import com.intellij.jpa.jpb.model.util.QueryUtil;
import com.intellij.jpa.ql.psi.QlAliasDefinition;
import com.intellij.jpa.ql.psi.QlExpression;
import com.intellij.jpa.ql.psi.QlInputParameter;
import com.intellij.jpa.ql.psi.QlObjectSelectExpression;
import com.intellij.jpa.ql.psi.QlQueryExpression;
import com.intellij.jpa.ql.psi.QlReferenceExpression;
import com.intellij.jpa.ql.psi.QlSelectClause;
import com.intellij.jpa.ql.psi.QlStatement;
import com.intellij.lang.Language;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.Conditions;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.Strings;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.PsiManager;
import com.intellij.psi.SyntaxTraverser;
import com.intellij.psi.TokenType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.Function;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.JBIterable;
import com.intellij.util.containers.JBIterator;
import com.intellij.util.containers.TreeTraversal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class QlScriptModel extends ScriptModel<PsiElement> {

  private final VirtualFile myVirtualFile;
  private final PsiManager myManager;
  private final Document myDocument;
  private final TextRange myRange;
  private final int myLimit;


  private final Supplier<SyntaxTraverser<PsiElement>> myScript;

  public QlScriptModel(PsiFile file) {
    // The document must exist, or requireNonNull throws. The limit comes from the file's
    // QUERY_LIMIT_KEY user data and is -1 when that is absent.
    this(file.getManager(), file.getVirtualFile(), Objects.requireNonNull(FileDocumentManager.getInstance().getDocument(file.getVirtualFile())), null,
         Optional.ofNullable(file.getUserData(QueryUtil.QUERY_LIMIT_KEY)).orElse(-1));
  }

  /**
   * A sub-model shares the manager, file and document of its parent. Only the range, which may be
   * null, and the limit differ.
   */
  private QlScriptModel(QlScriptModel model, TextRange range, int limit) {
    this(model.myManager, model.myVirtualFile, model.myDocument, range, limit);
  }

  private QlScriptModel(@NotNull PsiManager manager, @NotNull VirtualFile file, @NotNull Document document, @Nullable TextRange range, int limit) {
    myManager = manager;
    myVirtualFile = file;
    myDocument = document;
    myRange = range;
    // Lazily builds and caches the traverser, so repeated calls to everything, statements and
    // parameters reuse one parsed tree until it is invalidated.
    myScript = new Supplier<SyntaxTraverser<PsiElement>>() {
      final Language lang = ((LanguageFileType)myVirtualFile.getFileType()).getLanguage();
      SyntaxTraverser<PsiElement> ret;
      // The stamp and the text snapshot are taken when the model is constructed, not on first use.
      long timeStamp = myDocument.getModificationStamp();
      CharSequence text = myDocument.getImmutableCharSequence();

      @NotNull
      @Override
      public SyntaxTraverser<PsiElement> get() {
        // Rebuilds when nothing is cached yet, or when a whole-file model sees a new modification
        // stamp. A ranged model parses once and never rebuilds, so its range keeps applying to the
        // same snapshot text.
        if (ret == null || myRange == null && timeStamp != myDocument.getModificationStamp()) {
          // For a whole-file model, the assignment refreshes the snapshot from the current
          // document before parsing.
          ret = scriptDocImpl(lang, myRange != null? text : (text = myDocument.getImmutableCharSequence()));
          if (myRange == null) timeStamp = myDocument.getModificationStamp();
        }
        return ret;
      }
    };
    myLimit = limit;
  }

  @NotNull
  @Override
  public Language getLanguage() {
    return ((LanguageFileType)myVirtualFile.getFileType()).getLanguage();
  }

  @Override
  public VirtualFile getVirtualFile() {
    return myVirtualFile;
  }

  @Override
  public boolean isActual() {
    // Reported as current unconditionally; staleness is handled by the supplier's stamp check
    // instead.
    return true;
  }

  @Override
  public ScriptModel<PsiElement> subModel(@Nullable TextRange range) {
    // The sub-model inherits this model's limit and restricts itself to the given range.
    return new QlScriptModel(this, range, myLimit);
  }

  @Override
  public JBIterable<PsiElement> everything() {
    // Pre-order walk over every node of the parsed tree, already cut to the range when the range
    // is non-empty.
    return myScript.get().traverse(TreeTraversal.PRE_ORDER_DFS);
  }

  @Override
  public JBIterable<? extends StatementIt<PsiElement>> statements() {
    return new SIt(statementsImpl(myScript.get())).cursor();
  }

  @Override
  public int getLimit() {
    return myLimit;
  }

  /**
   * Without a range, it keeps every QlStatement. With a range, statements and query expressions
   * are regarded, and the result is further limited by ScriptModelUtilCore to the range.
   */
  private SyntaxTraverser<PsiElement> statementsImpl(SyntaxTraverser<PsiElement> s) {
    if (myRange == null) return s.filter(Conditions.instanceOf(QlStatement.class));
    // A non-empty selection walks leaves. An empty range, for example a caret at offset 42 with
    // length 0, uses pre-order, so enclosing statement nodes are visited.
    boolean leavesOnly = myRange.getLength() > 0;
    Condition<PsiElement> filter = Conditions.instanceOf(QlStatement.class, QlQueryExpression.class);
    Condition<PsiElement> unparsedFileFilter = ScriptModelUtilCore.wholeFileCondition(s, myRange, psiElement -> psiElement.getNode().getElementType() == TokenType.WHITE_SPACE, Conditions.alwaysFalse(),
      Conditions.instanceOf(QlStatement.class), Conditions.alwaysFalse());
    Condition<PsiElement> resultFilter = Conditions.or(filter, unparsedFileFilter);
    SyntaxTraverser<PsiElement> adjusted = s.regard(filter).filter(resultFilter);
    SyntaxTraverser<PsiElement> ranged = ScriptModelUtilCore.inRange(adjusted, myRange);
    return ranged.withTraversal(leavesOnly ? TreeTraversal.LEAVES_DFS : TreeTraversal.PRE_ORDER_DFS);
  }

  @Override
  public JBIterable<? extends ParamIt<PsiElement>> parameters() {
    // Every input parameter anywhere in the parsed tree, not only those in one statement.
    return new PIt(myScript.get().filter(Conditions.instanceOf(QlInputParameter.class))).cursor();
  }

  @Override
  public JBIterable<? extends ExternalIt<PsiElement>> externals() {
    return JBIterable.empty();
  }

  @Override
  public TextRange getTextRange() {
    return myRange;
  }

  @Override
  public <EE> ScriptModel<EE> rawTransform(Function<? super SyntaxTraverser<PsiElement>, ? extends SyntaxTraverser<EE>> transform) {
    throw new UnsupportedOperationException();
  }

  /**
   * Parses the text into a new PSI file from PsiFileFactory rather than using the file on disk.
   * The range cut applies only when the range has positive length.
   */
  private SyntaxTraverser<PsiElement> scriptDocImpl(Language lang, CharSequence documentText) {
    boolean inRange = myRange != null && myRange.getLength() > 0;
    SyntaxTraverser<PsiElement> s = SyntaxTraverser.psiTraverser().withRoot(
      PsiFileFactory.getInstance(myManager.getProject()).createFileFromText(lang, documentText));
    if (inRange) s = ScriptModelUtilCore.inRange(s, myRange);
    return s;
  }

  /**
   * Base cursor: wraps the traverser's iterator and hands out its elements one by one.
   */
  private static class MIt<Self extends MIt<Self>> extends ModelItBase<PsiElement, Self> {
    JBIterator<PsiElement> vIt;

    MIt(SyntaxTraverser<PsiElement> s) {
      traverser = s;
      vIt = JBIterator.from(s.iterator());
    }

    @Override
    protected PsiElement nextImpl() {
      // Calls stop() once the traverser is exhausted, which ends the cursor.
      return vIt.hasNext() ? vIt.next() : stop();
    }
  }

  private class SIt extends MIt<SIt> implements StatementIt<PsiElement> {
    SIt(SyntaxTraverser<PsiElement> s) { super(s); }

    @Override
    public String query() {
      return text();
    }

    @Override
    public String consoleQuery(ScriptModel.PStorage storage, Condition<? super ParamIt<PsiElement>> paramCondition) {
      return ScriptModelUtilCore.statementText(this, storage, paramCondition);
    }

    @Override
    public JBIterable<? extends ParamIt<PsiElement>> parameters() {
      // Reuses the traverser's settings, re-rooted at the current statement, so only parameters
      // inside that statement are listed.
      return new PIt(traverser.reset().withRoot(current()).filter(Conditions.instanceOf(QlInputParameter.class))).cursor();
    }
    @Override
    public JBIterable<? extends ExternalIt<PsiElement>> externals() {
      return JBIterable.empty();
    }

  }

  /**
   * Derives one label per select expression: an alias definition gives its name, an object select
   * gives its reference text or "object" when the reference is missing, and anything else gives
   * its raw text. The list is empty when there is no query or no select clause.
   */
  @NotNull
  public static List<String> statementType(StatementIt<?> it) {
    // A statement is unwrapped to its query-expression child; any other object is used as is.
    Object object = it.object() instanceof QlStatement statement ? PsiTreeUtil.getChildOfType(statement, QlQueryExpression.class) : it.object();
    QlQueryExpression query = ObjectUtils.tryCast(object, QlQueryExpression.class);
    QlSelectClause selectClause = query == null ? null : query.getSelectClause();
    if (selectClause != null) {
      List<QlExpression> list = selectClause.getExpressionList();
      ArrayList<String> strings = new ArrayList<>(list.size());
      for (QlExpression expression : list) {
        if (expression instanceof QlAliasDefinition) {
          strings.add(((QlAliasDefinition)expression).getName());
        } else if (expression instanceof QlObjectSelectExpression) {
          QlReferenceExpression ref = ((QlObjectSelectExpression)expression).getReferenceExpression();
          strings.add(ref == null ? "object" : ref.getText());
        }
        else {
          strings.add(expression.getText());
        }
      }
      return strings;
    }
    return Collections.emptyList();
  }

  private class PIt extends MIt<PIt> implements ParamIt<PsiElement> {
    PIt(SyntaxTraverser<PsiElement> s) { super(s); }

    @Override
    public Iterable<String> description() {
      // Builds the description from a text snippet around the current parameter.
      return ScriptModelUtilCore.getRelativeSnippet(current(), traverser.api);
    }

    @Override
    public String name() {
      // Falls back to the id when the parameter has no usable name.
      String name = parameterName();
      return name != null ? name : parameterId();
    }

    @Nullable
    private String parameterName() {
      String s = text();
      // A bare "?" positional marker has no name, and nullize turns empty text into null too. For
      // example, "?" yields null while ":id" yields ":id".
      return "?".equals(s) ? null : Strings.nullize(s);
    }

    @NotNull
    private String parameterId() {
      if (myDocument != null) {
        // The id is produced and cached per document by ParamHelper.
        return ScriptModelUtilCore.ParamHelper.getAndCacheParameterId(this, myDocument);
      }
      // Builds the id from the text plus the absolute start offset. For example, "?" at range
      // start 10 with rangeOffset 5 gives "? #15".
      return text() + " #" + (range().getStartOffset() + rangeOffset());
    }
  }
}
