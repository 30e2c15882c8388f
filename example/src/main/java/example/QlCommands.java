/*
 * Runs the IDE's code insight at a FILE LINE:COL place. Each command first calls `place`, which
 * turns the arguments into a file and an offset, optionally descending into an injected-language
 * file there; each command returns 2 when `place` fails. `resolve` prints a reference's targets or
 * an XML tag's metadata, and `complete` merges reference variants with registered contributors'
 * results. `sqlDialect` asks every JPA dialect detector, and `queryLiteral` finds the enclosing
 * UAST expression and prints the JPA query helpers' results. `describe` and `where` turn elements
 * and offsets back into readable locations, mapping injected offsets to the host file.
 */
package example;

import com.intellij.psi.meta.MetaRegistry;
import com.intellij.psi.meta.PsiMetaData;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlTag;
import com.intellij.codeInsight.completion.CompletionContributor;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.CompletionType;
import com.intellij.codeInsight.completion.PrefixMatcher;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.ide.plugins.PluginManagerCore;
import com.intellij.injected.editor.DocumentWindow;
import com.intellij.jpa.ql.lang.inject.JpaSqlDialectDetector;
import com.intellij.jpa.util.UastJpaQueryParameterResolverHelperKt;
import com.intellij.lang.Language;
import com.intellij.lang.injection.InjectedLanguageManager;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.*;
import org.jetbrains.uast.UExpression;
import org.jetbrains.uast.UastContextKt;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** The host's code insight at a place of a file (or of the language injected there): resolve, completion, SQL dialect, query literal. */
final class QlCommands {
  /**
   * `complete` pairs the i-th contributor of this list with the i-th extension declaration of the
   * same name to read that contributor's language attribute.
   */
  private static final ExtensionPointName<CompletionContributor> CONTRIBUTORS = ExtensionPointName.create("com.intellij.completion.contributor");

  private QlCommands() {
  }

  /**
   * The offset counts within `file`, which can be an injected-language file rather than the file
   * named on the command line.
   */
  record Place(PsiFile file, int offset) {
  }

  static int resolve(Project project, PrintStream out, List<String> arguments) {
    Place place = place(project, out, arguments, true);
    if (place == null) return 2;
    PsiReference reference = place.file().findReferenceAt(place.offset());
    XmlTag tag = PsiTreeUtil.getParentOfType(place.file().findElementAt(place.offset()), XmlTag.class, false);
    // The tag branch applies only when there is no reference and the offset lies within "<" plus
    // the tag name; for a tag named entity starting at 100, offsets up to 107 qualify. It returns
    // 1 when the tag has no metadata.
    if (reference == null && tag != null && place.offset() <= tag.getTextRange().getStartOffset() + tag.getName().length() + 1) {
      PsiMetaData meta = MetaRegistry.getMeta(tag);
      out.println("tag <" + tag.getName() + ">: " + (meta == null ? "no metadata" : "metadata name " + meta.getName()));
      return meta == null ? 1 : 0;
    }
    if (reference == null) {
      out.println("no reference at " + arguments.get(1));
      return 1;
    }
    List<PsiElement> targets = new ArrayList<>();
    // For a multi-target reference, every result with a non-null element is kept; for any other
    // reference, only its single resolve target is kept.
    if (reference instanceof PsiPolyVariantReference poly) {
      for (ResolveResult result : poly.multiResolve(false)) if (result.getElement() != null) targets.add(result.getElement());
    }
    else if (reference.resolve() != null) targets.add(reference.resolve());
    // The reference's own text is cut from its element's text using the range inside the element,
    // and -1 asks `where` for the file without a line or column.
    out.println("reference '" + reference.getRangeInElement().substring(reference.getElement().getText()) + "' in " + where(place.file(), -1));
    if (targets.isEmpty()) out.println("  does not resolve");
    targets.forEach(target -> out.println("  -> " + describe(target)));
    // The result is 1 when nothing resolves, so callers can tell a dangling reference from a
    // resolved one.
    return targets.isEmpty() ? 1 : 0;
  }

  static int complete(Project project, PrintStream out, List<String> arguments) {
    Place place = place(project, out, arguments, true);
    if (place == null) return 2;
    PsiFile file = place.file();
    int offset = place.offset();
    String text = file.getText();
    PsiReference reference = file.findReferenceAt(offset);
    // The prefix starts where the reference's range starts in the file; without a reference, the
    // loop steps back over identifier characters, so "foo.ba" with the caret after "ba" gives
    // "ba".
    int start = offset;
    if (reference != null) start = reference.getElement().getTextRange().getStartOffset() + reference.getRangeInElement().getStartOffset();
    else while (start > 0 && Character.isJavaIdentifierPart(text.charAt(start - 1))) start--;
    // Math.min keeps the prefix empty, instead of failing, when the reference starts after the
    // caret.
    PrefixMatcher matcher = new PrefixMatcher(text.substring(Math.min(start, offset), offset));
    Set<String> items = new LinkedHashSet<>();
    // Contributor results and reference variants both go into one LinkedHashSet, which drops
    // duplicate names and keeps first-seen order.
    CompletionResultSet result = new CompletionResultSet(matcher, element -> items.add(element.getLookupString()));
    for (Object variant : reference == null ? new Object[0] : reference.getVariants()) {
      String name = variant instanceof LookupElement l ? l.getLookupString() : variant instanceof PsiNamedElement n ? n.getName() : String.valueOf(variant);
      if (name != null && matcher.prefixMatches(name)) items.add(name);
    }
    // When the caret is at the end of the text or of an identifier, the element before it is used
    // as the position, so the word being typed is completed instead of the following token.
    boolean atEnd = offset == text.length() || !Character.isJavaIdentifierPart(text.charAt(offset));
    CompletionParameters parameters = new CompletionParameters(file.findElementAt(atEnd && offset > 0 ? offset - 1 : offset), file, offset, CompletionType.BASIC);
    List<CompletionContributor> contributors = CONTRIBUTORS.getExtensionList();
    // The loop stops early once a contributor has stopped the result set.
    for (int i = 0; i < contributors.size() && !result.isStopped(); i++) {
      // A declaration without a language attribute counts as "any"; contributors declared for
      // another language than the file's are skipped.
      String language = PluginManagerCore.getExtensions(CONTRIBUTORS.getName()).get(i).getOrDefault("language", "any");
      if (language.equals("any") || language.equals(file.getLanguage().getID())) contributors.get(i).fillCompletionVariants(parameters, result);
    }
    out.println("completion of '" + matcher.getPrefix() + "' in " + where(file, -1) + ":");
    items.forEach(item -> out.println("  " + item));
    // The result is 0 even when no item is found.
    return 0;
  }

  static int sqlDialect(Project project, PrintStream out, List<String> arguments) {
    // No injection lookup is done here, so the detectors see the host file's element.
    Place place = place(project, out, arguments, false);
    if (place == null) return 2;
    PsiElement element = place.file().findElementAt(place.offset());
    for (JpaSqlDialectDetector detector : JpaSqlDialectDetector.EP_NAME.getExtensionList()) {
      // The whole file is passed when no element lies at the offset, for example at the end of the
      // text.
      Language dialect = detector.detectSqlDialect(element != null ? element : place.file());
      out.println(detector.getClass().getSimpleName() + ": " + (dialect == null ? "(none)" : dialect.getID()));
    }
    return 0;
  }

  static int queryLiteral(Project project, PrintStream out, List<String> arguments) {
    Place place = place(project, out, arguments, false);
    if (place == null) return 2;
    UExpression expression = null;
    // The loop walks up from the leaf to the first Java expression that converts to a UAST
    // expression. It skips the method-name expression of a call, so a caret on a call's method
    // name selects the call itself.
    for (PsiElement e = place.file().findElementAt(place.offset()); e != null && expression == null; e = e.getParent()) {
      boolean calledName = e.getParent() instanceof PsiMethodCallExpression call && call.getMethodExpression() == e;
      if (e instanceof PsiExpression && !calledName && UastContextKt.toUElement(e) instanceof UExpression u) expression = u;
    }
    if (expression == null) {
      out.println("no expression at " + arguments.get(1));
      return 1;
    }
    out.println("expression: " + text(expression));
    out.println("resolveToLiteral: " + text(UastJpaQueryParameterResolverHelperKt.resolveToLiteral(expression)));
    out.println("getFirstLiteralIfPolyadic: " + text(UastJpaQueryParameterResolverHelperKt.getFirstLiteralIfPolyadic(expression)));
    out.println("getChainStart: " + text(UastJpaQueryParameterResolverHelperKt.getChainStart(expression)));
    return 0;
  }

  private static String text(UExpression expression) {
    // The expression's source text is printed, and "(none)" stands for a null helper result.
    return expression == null ? "(none)" : expression.getSourcePsi().getText();
  }

  /** FILE LINE:COL (from 1) as a file and an offset; with injected, the injected file holding that place, if any. */
  static Place place(Project project, PrintStream out, List<String> arguments, boolean injected) {
    // The second argument must be digits, a colon and digits; otherwise the usage line is printed
    // and the caller returns 2.
    if (arguments.size() < 2 || !arguments.get(1).matches("\\d+:\\d+")) {
      out.println("give FILE LINE:COL");
      return null;
    }
    VirtualFile virtualFile = Example.findInput(project, out, arguments, "FILE LINE:COL");
    PsiFile file = virtualFile == null ? null : PsiManager.getInstance(project).findFile(virtualFile);
    if (file == null) return null;
    String[] lineCol = arguments.get(1).split(":");
    int offset = 0;
    // Each step moves the offset past one newline, so in "ab\ncd" the place 2:2 gives offset 3,
    // and adding the column minus one gives 4, the "d".
    for (int line = 1; line < Integer.parseInt(lineCol[0]); line++) offset = file.getText().indexOf('\n', offset) + 1;
    offset += Integer.parseInt(lineCol[1]) - 1;
    // Each ancestor of the leaf, up to the file, is asked for injected files. The first injected
    // document that maps the host offset to a non-negative offset is used, and a negative result
    // means the place is outside that injection.
    for (PsiElement e = injected ? file.findElementAt(offset) : null; e != null && !(e instanceof PsiFile); e = e.getParent()) {
      for (Pair<PsiElement, TextRange> pair : nullToEmpty(InjectedLanguageManager.getInstance(project).getInjectedPsiFiles(e))) {
        int at = ((DocumentWindow)document((PsiFile)pair.first)).hostToInjected(offset);
        if (at >= 0) return new Place((PsiFile)pair.first, at);
      }
    }
    // The host file is used when injection is not requested or no injected file covers the offset.
    return new Place(file, offset);
  }

  private static <T> List<T> nullToEmpty(List<T> list) {
    return list == null ? List.of() : list;
  }

  private static Document document(PsiFile file) {
    return FileDocumentManager.getInstance().getDocument(file.getVirtualFile());
  }

  /** A target: its kind, its qualified name where it has one, and where it is written. */
  static String describe(PsiElement element) {
    // POM targets are replaced by their navigation element, so the printed kind and location are
    // those of the declaration.
    PsiElement target = element instanceof com.intellij.pom.PomTargetPsiElement ? element.getNavigationElement() : element;
    String what = target instanceof PsiClass c ? "class " + c.getQualifiedName()
                  : target instanceof PsiMember m && m.getContainingClass() != null
                    ? (target instanceof PsiMethod ? "method " : "field ") + m.getContainingClass().getQualifiedName() + "." + m.getName()
                  : target.toString();
    // The location is appended only when the target has both a containing file and a text range.
    return target.getContainingFile() == null || target.getTextRange() == null ? what
           : what + " at " + where(target.getContainingFile(), target.getTextOffset());
  }

  /** FILE:LINE:COL of an offset (or the file alone for -1); for an injected file, its language and the place in its host. */
  private static String where(PsiFile file, int offset) {
    Document document = document(file);
    String language = "";
    if (document instanceof DocumentWindow window) {
      language = file.getLanguage().getID() + " injected in ";
      // For an injected document, -1 is raised to 0 before mapping to the host. As a result, even
      // a file-only request prints the host line and column where the injection begins.
      offset = window.injectedToHost(Math.max(offset, 0));
      file = window.getPlaces().get(0).host().getContainingFile();
      document = document(file);
    }
    if (offset < 0) return file.getName();
    // lastIndexOf searching from offset - 1 returns -1 on the first line, which gives a line start
    // of 0; offset 5 after a newline at 3 gives column 2.
    int lineStart = document.getText().lastIndexOf('\n', offset - 1) + 1;
    return language + file.getName() + ":" + (document.getLineNumber(offset) + 1) + ":" + (offset - lineStart + 1);
  }
}
