/*
 * Reports problems in query-language files by walking each file's composite elements bottom-up and
 * running an annotation visitor on those whose subtree reported nothing. The annotation visitor
 * turns its findings into problem descriptors through a callback. Text ranges that cannot be
 * edited, such as guarded blocks or non-editable injected fragments, are collected first and
 * passed to the visitor as a range predicate. Subclasses decide which files are checked and may
 * replace the visitor. Every descriptor also offers a quick fix that adds a JPA facet when the
 * file's module has none.
 */
package com.intellij.jpa.highlighting;

import com.intellij.codeInsight.intention.preview.IntentionPreviewInfo;
import com.intellij.codeInspection.AbstractBaseJavaLocalInspectionTool;
import com.intellij.codeInspection.InspectionManager;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.util.InspectionMessage;
import com.intellij.facet.FacetManager;
import com.intellij.facet.FacetType;
import com.intellij.facet.ModifiableFacetModel;
import com.intellij.injected.editor.DocumentWindow;
import com.intellij.jpa.JavaeePersistenceDescriptorsConstants;
import com.intellij.jpa.annotations.QlAnnotationVisitor;
import com.intellij.jpa.facet.JpaFacet;
import com.intellij.jpa.facet.JpaFacetConfiguration;
import com.intellij.jpa.facet.JpaFacetType;
import com.intellij.jpa.model.xml.persistence.Persistence;
import com.intellij.jpa.ql.QlFile;
import com.intellij.jpa.ql.model.QlModel;
import com.intellij.jpa.ql.psi.QlCompositeElement;
import com.intellij.jpa.ql.psi.QlRecursiveVisitor;
import com.intellij.jpa.ql.psi.QlStatement;
import com.intellij.jpa.ql.psi.QlVisitor;
import com.intellij.lang.annotation.Annotation;
import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.lang.injection.InjectedLanguageManager;
import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.impl.DocumentImpl;
import com.intellij.openapi.editor.markup.TextAttributes;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Segment;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.ui.SimpleTextAttributes;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.xml.DomFileElement;
import com.intellij.util.xml.DomService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractQlInspection extends AbstractBaseJavaLocalInspectionTool {
  @Override
  public ProblemDescriptor @Nullable [] checkFile(@NotNull PsiFile file, @NotNull InspectionManager manager, boolean isOnTheFly) {
    // Non-QL files and rejected files yield null, which the inspection framework treats as no
    // problems.
    if (file instanceof QlFile) {
      if (!isFileAccepted((QlFile)file)) {
        return null;
      }

      return checkQl((QlFile)file, manager, isOnTheFly).toArray(ProblemDescriptor.EMPTY_ARRAY);
    }

    return null;
  }

  /**
   * Subclass hook run before any tree walk, so a rejected file costs nothing beyond this call.
   */
  protected abstract boolean isFileAccepted(QlFile qlFile);

  @NotNull
  private List<ProblemDescriptor> checkQl(QlFile qlFile, InspectionManager manager, boolean isOnTheFly) {
    // The document kind decides where the foreign segments come from: guarded blocks for a plain
    // document, and non-editable fragments for an injected document window.
    final Document document = qlFile.getContainingFile().getViewProvider().getDocument();
    final List<? extends Segment> foreignSegments;
    if (document instanceof DocumentImpl) {
      foreignSegments = ((DocumentImpl)document).getGuardedBlocks();
    }
    else if (document instanceof DocumentWindow) {
      foreignSegments = InjectedLanguageManager.getInstance(qlFile.getProject()).getNonEditableFragments((DocumentWindow)document);
    }
    else {
      // Any other document, or none, means every range counts as editable.
      foreignSegments = Collections.emptyList();
    }

    final List<ProblemDescriptor> result = new ArrayList<>();

    // Errors and warnings are both always enabled here, so createDescriptor filters out only empty
    // ranges, INFORMATION severity and unresolved offsets.
    final QlAnnotationVisitor.QlProblemDescriptorCreator creator =
      (startOffset, endOffset, description, highlightSeverity, enforcedAttributes, fixes)
        -> ContainerUtil.addIfNotNull(result, createDescriptor(manager, qlFile, isOnTheFly, true, true, startOffset, endOffset,
                                       description, highlightSeverity, enforcedAttributes,
                                       fixes));

    final QlVisitor qlAnnotationVisitor = createQlAnnotationVisitor(qlFile.getQlModel(), creator, foreignSegments);

    qlFile.accept(new QlRecursiveVisitor() {
      @Override
      public void visitCompositeElement(@NotNull QlCompositeElement element) {
        // Passing false lets a QlStatement element find itself, so a statement is checked against
        // its own error elements.
        final QlStatement top = PsiTreeUtil.getParentOfType(element, QlStatement.class, false);
        final boolean errors = top != null && PsiTreeUtil.hasErrorElements(top);

        // The size is taken before the children are visited, so any growth afterwards means the
        // subtree already reported a problem.
        final int oldSize = result.size();
        // Visiting the children before the element itself makes the walk post-order, which lets
        // deeper problems suppress duplicate reports from their ancestors.
        super.visitCompositeElement(element);
        // skip annotating elements of broken statements or whose children already reported problems
        if (errors || result.size() != oldSize) {
          return;
        }

        // Reached only for elements of syntactically valid statements whose descendants reported
        // nothing.
        element.accept(qlAnnotationVisitor);
      }
    });

    return result;
  }

  @NotNull
  protected QlVisitor createQlAnnotationVisitor(@NotNull QlModel model,
                                                QlAnnotationVisitor.QlProblemDescriptorCreator creator,
                                                List<? extends Segment> foreignSegments) {
    // The visitor receives editability as a predicate, so it never needs to know where the
    // segments came from.
    return new QlAnnotationVisitor(creator, range -> isEditable(range, foreignSegments));
  }

  protected static boolean isEditable(@NotNull TextRange range, List<? extends Segment> foreignSegments) {
    // The strict intersection ignores ranges that only touch a segment's edge, so the range 5..10
    // next to the segment 10..15 still counts as editable.
    return !ContainerUtil.exists(foreignSegments, segment -> range.intersectsStrict(segment.getStartOffset(), segment.getEndOffset()));
  }

  @Nullable
  public static ProblemDescriptor createDescriptor(@NotNull InspectionManager manager,
                                                   @NotNull PsiFile file,
                                                   boolean isOnTheFly,
                                                   boolean reportErrors,
                                                   boolean reportWarnings,
                                                   int startOffset,
                                                   int endOffset,
                                                   @NotNull @InspectionMessage String description,
                                                   @NotNull HighlightSeverity severity,
                                                   @Nullable TextAttributes enforcedAttributes,
                                                   @Nullable List<Annotation.QuickFixInfo> fixes) {
    // A zero-length range cannot be highlighted, so no descriptor is made for it.
    if (startOffset == endOffset) {
      return null;
    }
    // INFORMATION findings are never turned into inspection problems.
    if (severity == HighlightSeverity.INFORMATION) {
      return null;
    }
    if (severity == HighlightSeverity.WARNING && !reportWarnings) {
      return null;
    }
    if (severity == HighlightSeverity.ERROR && !reportErrors) {
      return null;
    }

    PsiElement startElement = file.findElementAt(startOffset);
    // The end offset is exclusive, so the last covered character sits at endOffset - 1; for the
    // range 4..9 the elements are looked up at offsets 4 and 8.
    PsiElement endElement = file.findElementAt(endOffset - 1);
    if (startElement == null || endElement == null) {
      return null;
    }

    final List<LocalQuickFix> localQuickFixes = new ArrayList<>();
    if (fixes != null) {
      localQuickFixes.addAll(ContainerUtil.map(fixes, Annotation.QuickFixInfo::getLocalQuickFix));
    }
    ProblemHighlightType highlightType = ProblemHighlightType.GENERIC_ERROR_OR_WARNING;
    // An annotation that forces the standard error attributes is shown like an unresolved
    // reference instead of as a generic error or warning.
    if (SimpleTextAttributes.ERROR_ATTRIBUTES.toTextAttributes().equals(enforcedAttributes)) {
      highlightType = ProblemHighlightType.LIKE_UNKNOWN_SYMBOL;
    }

    final Module module = ModuleUtilCore.findModuleForFile(file);
    // The facet fix is offered only when the module is known and has no JPA facet yet, so every
    // problem in such a module carries it.
    if (module != null &&
        FacetManager.getInstance(module).getFacetsByType(JpaFacetType.getInstance().getId()).isEmpty()) {
      localQuickFixes.add(new AddJpaFacetToModuleFix(module));
    }

    return manager.createProblemDescriptor(startElement, endElement, description, highlightType, isOnTheFly,
                                           localQuickFixes.toArray(LocalQuickFix.EMPTY_ARRAY));
  }

  /**
   * Holds the module captured when the descriptor was built, so the fix always targets that module
   * regardless of the descriptor it is applied through.
   */
  private static final class AddJpaFacetToModuleFix implements LocalQuickFix {
    private final Module myModule;

    private AddJpaFacetToModuleFix(Module module) {myModule = module;}

    @NotNull
    @Override
    public IntentionPreviewInfo generatePreview(@NotNull Project project, @NotNull ProblemDescriptor previewDescriptor) {
      // The fix changes module configuration, not file text, so there is no diff to preview.
      return IntentionPreviewInfo.EMPTY;
    }

    @Nls(capitalization = Nls.Capitalization.Sentence)
    @NotNull
    @Override
    public String getFamilyName() {
      return JpaHighlightingMessages.message("quick.fix.family.add.facet");
    }

    @Nls(capitalization = Nls.Capitalization.Sentence)
    @NotNull
    @Override
    public String getName() {
      return JpaHighlightingMessages.message("quick.fix.name.add.facet.to.0.module", myModule.getName());
    }

    @Override
    public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
      addFacet(myModule);
    }

    @Override
    public boolean startInWriteAction() {
      // The fix manages its own write action, wrapping only the final commit, so the persistence
      // descriptor lookup and facet creation run outside it.
      return false;
    }

    private static void addFacet(@NotNull Module module) {
      // Takes the first persistence descriptor found anywhere in the project scope, which need not
      // belong to this module; it is null when the project has none.
      final DomFileElement<Persistence> domFileElement =
        ContainerUtil.getFirstItem(DomService.getInstance().getFileElements(Persistence.class, module.getProject(),
                                                                            GlobalSearchScope.projectScope(module.getProject())));
      final FacetType<JpaFacet, JpaFacetConfiguration> jpaFacetType = JpaFacet.getJpaFacetType();
      final JpaFacet facet = jpaFacetType.createFacet(module,
                                                      jpaFacetType.getDefaultFacetName(),
                                                      jpaFacetType.createDefaultConfiguration(),
                                                      null);
      // Without a persistence descriptor the facet is still added, using only the default
      // configuration.
      if (domFileElement != null) {
        facet.getConfiguration().getDescriptorsConfiguration()
          .addConfigFile(JavaeePersistenceDescriptorsConstants.PERSISTENCE_XML_META_DATA,
                         domFileElement.getFile().getVirtualFile().getUrl());
      }
      ModifiableFacetModel model = FacetManager.getInstance(module).createModifiableModel();
      model.addFacet(facet);
      // Committing the modifiable model is what actually attaches the facet to the module; until
      // then the model holds the change on its own.
      WriteAction.run(model::commit);
    }
  }

}
