/*
 * Offers code completion for query-style member names inside repository classes, building each
 * suggestion from the properties of the domain class the repository manages. The constructor
 * registers one basic-completion pattern that matches Java field or member identifiers, or UAST
 * method and class identifiers in other languages, when they sit in a class the subclass accepts
 * as a repository. On a match, addCompletions resolves the domain class pair, parses the member
 * name into a PartTree, and splits it into subject, part and sort positions sorted by text offset.
 * It then compares the prefix length with those ranges to choose what to offer: properties,
 * keywords, And/Or, OrderBy or Asc/Desc. Each candidate is spliced into the full name, and its
 * insert handler flags the editor and schedules another popup so the name can be built step by
 * step.
 */
package com.intellij.jpa.frameworks.data.util.completion;

import com.intellij.codeInsight.AutoPopupController;
import com.intellij.codeInsight.completion.CompletionContributor;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionProvider;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.CompletionType;
import com.intellij.codeInsight.completion.InsertHandler;
import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.codeInsight.completion.PrefixMatcher;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.javaee.utils.persistence.data.parser.Part;
import com.intellij.javaee.utils.persistence.data.parser.PartTree;
import com.intellij.javaee.utils.persistence.data.parser.PartTreeParserContext;
import com.intellij.javaee.utils.persistence.data.parser.PartTreeParserUtil;
import com.intellij.javaee.utils.persistence.data.parser.PartType;
import com.intellij.javaee.utils.persistence.data.parser.domain.PropertyPath;
import com.intellij.javaee.utils.persistence.data.parser.domain.Sort;
import com.intellij.lang.java.JavaLanguage;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.Segment;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.patterns.ElementPattern;
import com.intellij.patterns.PatternCondition;
import com.intellij.patterns.PsiElementPattern;
import com.intellij.patterns.PsiJavaElementPattern;
import com.intellij.patterns.StandardPatterns;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiIdentifier;
import com.intellij.psi.PsiMember;
import com.intellij.psi.PsiType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.util.ArrayUtilRt;
import com.intellij.util.ObjectUtils;
import com.intellij.util.ProcessingContext;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.uast.UAnchorOwner;
import org.jetbrains.uast.UClass;
import org.jetbrains.uast.UDeclaration;
import org.jetbrains.uast.UElement;
import org.jetbrains.uast.UField;
import org.jetbrains.uast.UIdentifier;
import org.jetbrains.uast.UMethod;
import org.jetbrains.uast.UReferenceExpression;
import org.jetbrains.uast.UTypeReferenceExpression;
import org.jetbrains.uast.UastContextKt;
import org.jetbrains.uast.UastUtils;

import static com.intellij.patterns.PsiJavaPatterns.psiElement;

/**
 * Subclasses get the provider registration for free through this constructor, and only have to
 * supply the abstract hooks: repository detection, domain properties, parser context, subject
 * predicates and icon.
 */
public abstract class PartTreeCompletionContributor extends CompletionContributor {
  /**
   * Every lookup element built by createLookupElement stores true under this key in the editor's
   * user data when it is inserted; nothing in this class clears it.
   */
  public static final Key<Boolean> PART_TREE_COMPLETION_KEY = Key.create("partTree.completion.key");


  public PartTreeCompletionContributor() {
    // Java branch: an identifier whose parent is a field, or whose ancestor three levels up is a
    // class, qualifies only when its nearest enclosing class is a repository.
    final PsiJavaElementPattern.Capture<PsiIdentifier> javaFieldCapture = psiElement(PsiIdentifier.class).andOr(
      psiElement(PsiIdentifier.class).withParent(PsiField.class),
      psiElement(PsiIdentifier.class).withSuperParent(3, PsiClass.class)
    ).with(new PatternCondition<PsiElement>("PartTreeCompletionContributor") {
      @Override
      public boolean accepts(@NotNull PsiElement psiElement,
                             ProcessingContext context) {
        // getParentOfType is strict here, so the search starts above the identifier and finds the
        // innermost class around it.
        final PsiClass psiClass = PsiTreeUtil.getParentOfType(psiElement, PsiClass.class);
        return psiClass != null && isDataRepository(psiClass);
      }
    });

    // UAST branch for languages other than Java; Java files are rejected below because the Java
    // branch above already covers them.
    final PsiElementPattern.Capture<PsiElement> uastMethodCapture = new PsiElementPattern.Capture<PsiElement>(PsiElement.class) {
      @Override
      public boolean accepts(@Nullable Object o, ProcessingContext context) {
        if (!(o instanceof PsiElement)) return false;
        final PsiElement element = (PsiElement)o;

        // The subclass hook runs before any UAST conversion, so unsupported elements are dropped
        // cheaply.
        if (!hasDataSupported(element)) return false;

        UIdentifier uIdentifier = UastContextKt.toUElement(element, UIdentifier.class);
        if (uIdentifier == null) return false;

        Class<?>[] parentClasses = {UReferenceExpression.class, UTypeReferenceExpression.class};
        // Climbing past reference and type-reference wrappers reaches the declaration that owns
        // the identifier.
        UElement uElement= UastUtils.skipParentOfType(uIdentifier, true, parentClasses);
        // While a name is half typed, the identifier can end up inside an error element and UAST
        // finds no owner; the lookup is retried from the error element's parent.
        if (uElement == null && element.getParent() instanceof PsiErrorElement) {
          uElement = UastContextKt.toUElement(element.getParent().getParent(), UElement.class);
          if (uElement == null) return false;

          uElement = UastUtils.skipParentOfType((uElement), true, parentClasses);
        }
        if (uElement == null) return false;

        // An identifier inside the method's return type is not a method name, so completion there
        // is refused.
        if (uElement instanceof UMethod) {
          final UTypeReferenceExpression typeReference = ((UMethod)uElement).getReturnTypeReference();
          if (typeReference != null && UastUtils.isPsiAncestor(typeReference, uIdentifier))
            return false;
        }
        if (uElement instanceof UClass || uElement instanceof UMethod) {
          final PsiFile file = element.getContainingFile();

          if (file != null && file.getLanguage().is(JavaLanguage.INSTANCE)) return false;

          // The search is non-strict, so a UClass found above counts as its own enclosing class.
          final UClass uClass = UastUtils.getParentOfType(uElement, UClass.class, false);

          return uClass != null && isDataRepository(uClass.getJavaPsi());
        }
        return false;
      }
    };
    final ElementPattern<? extends PsiElement> pattern = StandardPatterns.or(
      javaFieldCapture,
      uastMethodCapture
    );
    // Only basic completion is extended; the anonymous provider just forwards to the overridable
    // two-argument addCompletions.
    extend(CompletionType.BASIC, pattern, new CompletionProvider<CompletionParameters>() {
      @Override
      protected void addCompletions(@NotNull CompletionParameters parameters,
                                    @NotNull ProcessingContext context,
                                    @NotNull CompletionResultSet result) {
        PartTreeCompletionContributor.this.addCompletions(parameters, result);
      }
    });
  }


  /**
   * Nothing is added, and other contributors still run, when no repository types resolve.
   * Otherwise stopHere keeps later contributors from mixing their results into these name
   * variants.
   */
  protected void addCompletions(@NotNull CompletionParameters parameters,
                                @NotNull CompletionResultSet result) {
    final Pair<PsiClass, ? extends PsiType> types = getRepositoryTypes(parameters);
    if (types != null) {
      result.addAllElements(getCompletionVariants(types, getPsiMemberName(parameters), result.getPrefixMatcher()));
      result.addAllElements(getAdditionalCompletionVariants(types));
      result.stopHere();
    }
  }

  /**
   * Hook for extra lookup elements; it receives the same pair as the main variants and returns
   * none by default.
   */
  @NotNull
  protected Set<? extends LookupElement> getAdditionalCompletionVariants(@NotNull Pair<PsiClass, ? extends PsiType> types) {
    return Collections.emptySet();
  }

  protected abstract boolean hasDataSupported(@NotNull PsiElement element);

  protected abstract boolean isDataRepository(@NotNull PsiClass clazz);

  /**
   * Expected to return raw property names; callers capitalize them before joining them into
   * method-name fragments.
   */
  protected abstract Set<String> getDomainClassProperties(PsiClass domainClass);

  /**
   * Only the first element, the domain class, is read in this class; the whole pair is passed on
   * to getAdditionalCompletionVariants.
   */
  @Nullable
  protected abstract Pair<PsiClass, ? extends PsiType> substituteRepositoryTypes(PsiClass clazz);

  @Nullable
  protected Pair<PsiClass, ? extends PsiType> substitutePsiMemberRepositoryTypes(PsiMember member) {
    return null;
  }

  protected abstract Icon getLookupElementIcon();

  /**
   * Fetched again on every parse and keyword listing rather than cached here.
   */
  protected abstract PartTreeParserContext getPartTreeParserContext();

  /**
   * The prefix length is taken as the caret offset inside the method name, because each lookup
   * string is the full name. Example: if a part range is [6,10) and the prefix is 10 characters
   * long, contains(10) is false because the end is exclusive, so the end-offset branch handles it.
   */
  @NotNull
  protected Set<LookupElement> getCompletionVariants(@NotNull Pair<PsiClass, ? extends PsiType> typesPair, @Nullable String methodName,
                                                     @NotNull PrefixMatcher prefixMatcher) {
    if (methodName == null) {
      return Collections.emptySet();
    }
    final String prefix = prefixMatcher.getPrefix();

    final PsiClass domainClass = typesPair.getFirst();
    if (domainClass == null) return Collections.emptySet();

    final PartTree partTree = new PartTree(methodName, domainClass, getPartTreeParserContext());
    final int offset = prefix.length();
    final Position[] ranges = getPartTreeTextRanges(partTree).toArray(new Position[0]);

    // A name that parses to a single part and no subject gets subject suggestions with an empty
    // suffix.
    if (ranges.length == 1 && ranges[0] instanceof PartPosition) {
      return getSubjectVariants(domainClass, "");
    }

    // Positions are sorted by start offset, so the first position that contains or ends at the
    // caret decides the result.
    for (int i = 0; i < ranges.length; i++) {
      final Position currentPosition = ranges[i];
      final Position nextPosition = i + 1 < ranges.length ? ranges[i + 1] : null;

      if (currentPosition.getRange().contains(offset)) {
        return getPositionVariants(methodName, domainClass, currentPosition);
      }

      if (currentPosition.getRange().getEndOffset() == offset) {
        return getPositionEndOffsetVariants(methodName, domainClass, currentPosition, nextPosition, offset);
      }

      // The caret sits in a gap strictly between two positions; suggestions are given only when
      // the following position is a part.
      if (isOffsetBetweenKnownPositions(offset, currentPosition, nextPosition)) {
        if (nextPosition instanceof PartPosition) {
          return getBetweenPartCompletionVariantsElements(
            domainClass,
            getPrefix(methodName, currentPosition.getRange().getEndOffset()),
            getSuffix(methodName, nextPosition.getRange())
          );
        }
      }
      else if (nextPosition == null && isIncompleteOrderByKeyword(partTree)) {
        // Reached only after the last position, when an OrderBy clause parsed no orders; the
        // prefix is cut just before "OrderBy" so each candidate rewrites it as "OrderBy" plus a
        // property.
        return getEmptyOrderByVariants(
          domainClass,
          getPrefix(methodName, methodName.indexOf("OrderBy")),
          ""
        );
      }
    }
    return Collections.emptySet();
  }

  private static boolean isIncompleteOrderByKeyword(PartTree partTree) {
    // True when an order-by source exists but holds no orders, as when nothing the parser accepts
    // follows OrderBy.
    return partTree.getOrderBySource() != null && partTree.getOrderBySource().getOrders().isEmpty();
  }

  private static boolean isOffsetBetweenKnownPositions(int offset,
                                                       @NotNull Position currentPosition,
                                                       @Nullable Position nextPosition) {
    // Strict on both sides: an offset equal to the current end is handled by the end-offset
    // branch, and one equal to the next start by contains on the next iteration.
    return nextPosition != null &&
           currentPosition.getRange().getEndOffset() < offset &&
           nextPosition.getRange().getStartOffset() > offset;
  }

  /**
   * Handles a caret exactly at a position's end offset. For a subject, it either appends a
   * property with a keyword after it or, when another position follows, completes that position as
   * if the caret were inside it.
   */
  @NotNull
  private Set<LookupElement> getPositionEndOffsetVariants(@NotNull String methodName,
                                                          @NotNull PsiClass domainClass,
                                                          @NotNull Position currentPosition,
                                                          @Nullable Position nextPosition,
                                                          int offset) {
    final TextRange textRange = currentPosition.getRange();
    if (currentPosition instanceof SubjectPosition) {
      if (nextPosition == null) {
        return getPropertyWithKeywordVariants(
          domainClass,
          getPrefix(methodName, textRange.getEndOffset()),
          ""
        );
      }
      return getPositionVariants(methodName, domainClass, nextPosition);
    }
    else if (currentPosition instanceof PartPosition) {
      // For a part, four groups are merged: replacements for the whole part, an operation after
      // it, OrderBy after a final valid part, and nested-property chains.
      final Set<LookupElement> variants = new HashSet<>();
      final PartPosition partPosition = (PartPosition)currentPosition;

      // These candidates replace the whole part text, from its start offset to its end.
      final Set<String> lastPartPositionVariantsStrings = getLastPartPositionVariantsStrings(
        methodName,
        domainClass,
        partPosition,
        offset
      );
      variants.addAll(
        getCompletionVariants(
          domainClass,
          lastPartPositionVariantsStrings,
          getPrefix(methodName, textRange.getStartOffset()),
          getSuffix(methodName, textRange),
          true
        )
      );
      final PropertyPath property = partPosition.getPart().getProperty();
      // And/Or is offered only after an empty segment or a part the parser marks valid.
      if (property.getSegment().isEmpty() || partPosition.getPart().isValid()) {
        variants.addAll(
          getOperationVariants(
            domainClass,
            getPrefix(methodName, textRange.getEndOffset()),
            getSuffix(methodName, textRange)
          )
        );
      }
      // OrderBy is offered only after the last position, and only if that part is valid.
      if (nextPosition == null && partPosition.getPart().isValid()) {
        variants.addAll(
          getEmptyOrderByVariants(
            domainClass,
            getPrefix(methodName, textRange.getEndOffset()),
            getSuffix(methodName, textRange)
          )
        );
      }

      variants.addAll(getPropertyChainVariants(
        domainClass,
        partPosition, getPrefix(methodName, textRange.getStartOffset()),
        getSuffix(methodName, textRange)
      ));
      return variants;
    }
    else if (currentPosition instanceof SortPosition && nextPosition == null) {
      final Set<LookupElement> variants = new HashSet<>();
      final Sort.Order order = ((SortPosition)currentPosition).getOrder();
      if (isSortPropertyResolved(order)) {
        variants.addAll(getSortVariants(domainClass, getPrefix(methodName, textRange.getEndOffset()), ""));
      }
      variants.addAll(getSortVariants(domainClass, getPrefix(methodName, textRange.getStartOffset()), ""));
      return variants;
    }
    return Collections.emptySet();
  }

  @NotNull
  private Set<String> getLastPartPositionVariantsStrings(@NotNull String methodName,
                                                         @NotNull PsiClass domainClass,
                                                         @NotNull PartPosition currentPosition,
                                                         int offset) {
    // Drops the part's own source text so the current text is not offered again as its own
    // replacement.
    final Set<String> properties = getAllPropertiesWithKeywords(getDomainClassProperties(domainClass));
    properties.remove(currentPosition.getPart().getSource());
    // The And/Or removal applies only when the caret is at the very end of the name.
    if (methodName.length() == offset) {
      if (methodName.endsWith("And")) {
        properties.remove("And");
      }
      if (methodName.endsWith("Or")) {
        properties.remove("Or");
      }
    }
    return properties;
  }

  private static boolean isSortPropertyResolved(Sort.Order order) {
    // A sort property counts as resolved when its leaf property has a known type; a null type
    // means it did not resolve.
    return order.getPropertyPath().getLeafProperty().getType() != null;
  }

  @NotNull
  private Set<LookupElement> getBetweenPartCompletionVariantsElements(@NotNull PsiClass domainClass,
                                                                      String prefix,
                                                                      String suffix) {
    // Each operation alone and joined with every property-plus-keyword string. For example, And
    // and property Name give And, AndName, AndNameIs and so on, plus the same forms for Or.
    return getCompletionVariants(
      domainClass,
      mergeTails(getOperations(), getAllPropertiesWithKeywords(getDomainClassProperties(domainClass))),
      prefix,
      suffix,
      true
    );
  }

  /**
   * Produces "OrderBy" alone plus "OrderBy" followed by each capitalized property.
   */
  private Set<LookupElement> getEmptyOrderByVariants(PsiClass domainClass, String prefixExpression, String suffixExpression) {
    return getCompletionVariants(
      domainClass,
      mergeTails(Collections.singleton("OrderBy"), getCapitalizedProperties(domainClass)),
      prefixExpression,
      suffixExpression,
      true
    );
  }

  /**
   * Blank strings are skipped and a null suffix becomes empty; domainClass and the flag are not
   * read here but are part of the overridable signature.
   */
  @NotNull
  protected Set<LookupElement> getCompletionVariants(@NotNull PsiClass domainClass,
                                                     @NotNull Set<String> strings,
                                                     @NotNull String prefixExpression,
                                                     @Nullable String suffixExpression,
                                                     @NotNull Boolean isPropertyRelated) {
    final Set<LookupElement> variants = new HashSet<>();
    for (String property : strings) {
      if (StringUtil.isEmptyOrSpaces(property)) continue;
      variants.add(createLookupElement(prefixExpression, property, suffixExpression != null ? suffixExpression : ""));
    }
    return variants;
  }

  /**
   * For a property name this yields Name, NameAsc and NameDesc.
   */
  private Set<LookupElement> getSortVariants(PsiClass domainClass, String prefixExpression, String suffixExpression) {
    return getCompletionVariants(
      domainClass, mergeTails(getCapitalizedProperties(domainClass), "Asc", "Desc"), prefixExpression, suffixExpression, true
    );
  }

  /**
   * With the caret inside a position, the candidates replace that position whole, keeping the text
   * before its start and after its end.
   */
  @NotNull
  private Set<LookupElement> getPositionVariants(@NotNull String methodName,
                                                 @NotNull PsiClass domainClass,
                                                 @NotNull Position position) {
    final TextRange textRange = position.getRange();
    final String prefixExpression = getPrefix(methodName, textRange.getStartOffset());
    final String suffixExpression = getSuffix(methodName, textRange);
    // The subject starts at offset 0, so its variants carry no prefix, only the suffix.
    if (position instanceof SubjectPosition) {
      return getSubjectVariants(domainClass, suffixExpression);
    }
    else if (position instanceof PartPosition) {
      final Set<LookupElement> variants = new HashSet<>();
      variants.addAll(getPropertyChainVariants(
        domainClass, (PartPosition)position, prefixExpression, suffixExpression
      ));
      variants.addAll(getPropertyWithKeywordVariants(domainClass, prefixExpression, suffixExpression));
      return variants;
    }
    else if (position instanceof SortPosition) {
      return getSortVariants(domainClass, prefixExpression, suffixExpression);
    }
    return Collections.emptySet();
  }

  /**
   * Offers nested properties when the leaf property's type resolves to a class. Example: if the
   * part source is Address_ and its leaf segment is address, the text before the segment is empty
   * and the text after it is "_", which is stripped. Candidates AddressStreet and Address_Street
   * are then built for each nested property Street.
   */
  @NotNull
  private Set<LookupElement> getPropertyChainVariants(@NotNull PsiClass domainClass,
                                                      @NotNull PartPosition position,
                                                      @NotNull String prefixExpression,
                                                      @NotNull String suffixExpression) {
    final Part part = position.getPart();
    final PropertyPath leafProperty = part.getProperty().getLeafProperty();
    final PsiType propertyType = leafProperty.getType();
    if (propertyType instanceof PsiClassType) {
      final PsiClass propertyClass = ((PsiClassType)propertyType).resolve();
      if (propertyClass != null) {
        final Set<String> chainingProperties = new HashSet<>();
        final Set<String> properties = getCapitalizedProperties(propertyClass);
        final String segment = StringUtil.capitalize(leafProperty.getSegment());
        final String expressionBeforeSegment = StringUtil.substringBefore(position.getPart().getSource(), segment);
        final String expressionAfterSegment = StringUtil.substringAfter(position.getPart().getSource(), segment);
        // substringBefore and substringAfter return null when the capitalized segment is not found
        // in the part source; no chain is offered then.
        if (expressionBeforeSegment == null || expressionAfterSegment == null) return Collections.emptySet();

        String everythingAfterSegment = expressionAfterSegment;
        if (expressionAfterSegment.startsWith("_")) {
          everythingAfterSegment = StringUtil.substringAfter(everythingAfterSegment, "_");
        }
        for (String property : properties) {
          chainingProperties.add(segment + property);
          chainingProperties.add(segment + "_" + property);
        }
        return getCompletionVariants(
          domainClass, chainingProperties, prefixExpression + expressionBeforeSegment, everythingAfterSegment + suffixExpression, true);
      }
    }
    return Collections.emptySet();
  }

  /**
   * Every capitalized domain property, alone and with each keyword tail.
   */
  private Set<LookupElement> getPropertyWithKeywordVariants(@NotNull PsiClass domainClass,
                                                            String prefixExpression,
                                                            String suffixExpression) {
    return getCompletionVariants(
      domainClass,
      getAllPropertiesWithKeywords(getDomainClassProperties(domainClass)),
      prefixExpression,
      suffixExpression,
      true
    );
  }

  private Set<LookupElement> getOperationVariants(PsiClass domainClass, String prefixExpression, String suffixExpression) {
    // When the text before the caret already ends with And or Or, no operations are offered, which
    // avoids forms like AndAnd.
    final boolean endsWitOperations = ContainerUtil.exists(getOperations(), operator -> prefixExpression.endsWith(operator));
    if (endsWitOperations) return Collections.emptySet();

    return getCompletionVariants(domainClass,
                                 mergeTails(getOperations(), getCapitalizedProperties(domainClass)),
                                 prefixExpression,
                                 suffixExpression,
                                 true);
  }

  private static String getSuffix(@NotNull String methodName, TextRange textRange) {
    // The rest of the method name after the range; it is kept as the tail of each candidate.
    return methodName.substring(textRange.getEndOffset());
  }

  @NotNull
  private Set<LookupElement> getSubjectVariants(@NotNull PsiClass domainClass,
                                               @NotNull String suffixExpression) {
    // The false flag separates subject variants from the property-based calls, which all pass
    // true.
    return getCompletionVariants(domainClass, getSubjectVariants(domainClass), "", suffixExpression, false);
  }

  /**
   * The enclosing class is tried first. If it yields nothing, the nearest method decides, and its
   * result is returned even when null, so a field is checked only when no method encloses the
   * caret.
   */
  @Nullable
  protected Pair<PsiClass, ? extends PsiType> getRepositoryTypes(@NotNull CompletionParameters parameters) {
    final UClass aClass = UastUtils.findContaining(parameters.getPosition(), UClass.class);
    if (aClass != null) {
      Pair<PsiClass, ? extends PsiType> classTypePair = substituteRepositoryTypes(aClass.getJavaPsi());
      if (classTypePair != null) {
        return classTypePair;
      }
    }

    final UMethod aMethod = UastUtils.findContaining(parameters.getPosition(), UMethod.class);
    if (aMethod != null) {
      return substitutePsiMemberRepositoryTypes(aMethod.getJavaPsi());
    }

    final UField aField = UastUtils.findContaining(parameters.getPosition(), UField.class);
    if (aField != null) {
      final PsiElement psi = aField.getJavaPsi();
      return psi instanceof PsiMember ? substitutePsiMemberRepositoryTypes((PsiMember)psi) : null;
    }
    return null;
  }

  /**
   * Returns the name of the declaration around the caret; a Kotlin receiver parameter is replaced
   * by its parent declaration.
   */
  @Nullable
  protected String getPsiMemberName(@NotNull CompletionParameters parameters) {
    UDeclaration declaration = UastUtils.findContaining(parameters.getPosition(), UDeclaration.class);
    if (declaration != null && "org.jetbrains.uast.kotlin.KotlinReceiverUParameter".equals(declaration.getClass().getCanonicalName())) {
      // for a Kotlin receiver parameter, use the enclosing declaration
      declaration = ObjectUtils.tryCast(declaration.getUastParent(), UDeclaration.class);
    }
    if (declaration == null) return null;

    PsiElement sourceElement = declaration.getSourcePsi();

    if (sourceElement == null) return null;
    // The identifier at the original position is preferred because it is read from the unmodified
    // file rather than the completion copy.
    UIdentifier anchor = UastContextKt.toUElement(parameters.getOriginalPosition(), UIdentifier.class);
    if (anchor != null) return anchor.getName();

    // Fallback: maps the copy's element back to the original file and reads the name from the
    // enclosing declaration's anchor.
    sourceElement = PsiUtilCore.getOriginalElement(sourceElement, PsiElement.class);
    if (sourceElement == null) {
      return null;
    }
    final UDeclaration uDeclaration = UastUtils.findContaining(sourceElement, UDeclaration.class);
    if (!(uDeclaration instanceof UAnchorOwner)) return null;

    final UIdentifier identifier = ((UAnchorOwner)uDeclaration).getUastAnchor();
    if (identifier == null) return null;
    return identifier.getName();
  }

  private Set<String> getCapitalizedProperties(@NotNull PsiClass clazz) {
    // Collected into a set, so properties that become equal after capitalization merge.
    return getDomainClassProperties(clazz).stream().map(propertyName -> StringUtil.capitalize(propertyName)).collect(Collectors.toSet());
  }

  @NotNull
  protected Set<String> getAllPropertiesWithKeywords(@NotNull Set<String> properties) {
    final Set<String> result = new HashSet<>();
    for (String property : properties) {
      addTails(result, StringUtil.capitalize(property), getAllKeywordsWithIgnoreCase());
    }
    return result;
  }

  @NotNull
  protected List<String> getAllKeywordsWithIgnoreCase() {
    final List<String> result = new ArrayList<>();
    final PartTreeParserContext context = getPartTreeParserContext();
    for (PartType type : context.types().getPartTypes()) {
      final boolean ignoreCase = type.isUseIgnoreCase();
      for (String keyword : type.getKeywords()) {
        result.add(keyword);
        if (ignoreCase) {
          result.add(keyword + context.ignoreCase());
        }
      }
    }
    result.add(context.ignoreCase());
    return result;
  }

  /**
   * Returns a new fixed-size list on each call.
   */
  protected static List<String> getOperations() {
    return Arrays.asList("And", "Or");
  }

  /**
   * LookupElementBuilder.create takes the property as the lookup object and the full spliced name
   * as the lookup string, so the prefix matcher compares against the whole name. Only the property
   * is shown in bold, with the suffix as grey tail text.
   */
  protected LookupElementBuilder createLookupElement(@NotNull String prefixExpression,
                                                     @NotNull String property,
                                                     @NotNull String suffixExpression) {
    final String lookupText = prefixExpression + property + suffixExpression;
    return LookupElementBuilder.create(property, lookupText).withPresentableText(property).bold()
      .withTailText(StringUtil.isEmptyOrSpaces(suffixExpression) ? "" : suffixExpression, true)
      .withIcon(getLookupElementIcon())
      .withInsertHandler(new InsertHandler<LookupElement>() {
        @Override
        public void handleInsert(@NotNull InsertionContext context, @NotNull LookupElement item) {
          context.getEditor().putUserData(PART_TREE_COMPLETION_KEY, true);
          // Scheduling another auto-popup lets the user keep adding parts right after accepting
          // one.
          AutoPopupController.getInstance(context.getProject()).scheduleAutoPopup(context.getEditor());
        }
      });
  }

  /**
   * Select predicates get both subject tails and the optional simple tails, query predicates only
   * subject tails, and every variant ends with "By".
   */
  protected Set<String> getSubjectVariants(@NotNull PsiClass domainClass) {
    final Set<String> allVariants = new HashSet<>();

    final PartTreeParserContext context = getPartTreeParserContext();
    context.queryPattern();

    final String[] selectQuery = getSelectQueryPredicates();
    final String[] query = getQueryPredicates();

    for (String s : selectQuery) {
      addSubjectSimpleTails(allVariants, s, domainClass);
      addSimpleTails(allVariants, s);
    }
    for (String s : query) {
      addSubjectSimpleTails(allVariants, s, domainClass);
    }

    return allVariants.stream().map(v -> v + "By").collect(Collectors.toSet());
  }

  protected abstract String[] getSelectQueryPredicates();

  protected abstract String[] getQueryPredicates();

  protected abstract void addSubjectSimpleTails(Set<String> allVariants,
                                                String predicate,
                                                @NotNull PsiClass domainClass);

  /**
   * Optional hook for extra subject tails; it does nothing by default.
   */
  protected void addSimpleTails(Set<String> allVariants, String predicate) { }

  /**
   * Adds the property itself, then the property followed by each tail.
   */
  protected static void addTails(@NotNull Collection<String> result, @NotNull String property, String... tails) {
    result.add(property);
    for (String tail : tails) {
      result.add(property + tail);
    }
  }

  /**
   * Collection overload of the varargs version, used for keyword lists.
   */
  private static void addTails(@NotNull Collection<String> result, @NotNull String property, Collection<String> tails) {
    result.add(property);
    for (String tail : tails) {
      result.add(property + tail);
    }
  }

  /**
   * The subject comes first when it is not blank, then parts and sort orders; all are sorted by
   * start offset, then end offset, so the caret search in getCompletionVariants can walk them left
   * to right.
   */
  @NotNull
  public static List<Position> getPartTreeTextRanges(@NotNull PartTree partTree) {
    final List<Position> units = new LinkedList<>();
    final Pair<PartTree.Subject, TextRange> subjectRange = getSubject(partTree);
    if (subjectRange != null) {
      units.add(new SubjectPosition(subjectRange.getSecond()));
    }
    final Map<Part, TextRange> partRanges = PartTreeParserUtil.getPartTextRanges(partTree);
    for (Map.Entry<Part, TextRange> e : partRanges.entrySet()) {
      units.add(new PartPosition(e.getValue(), e.getKey()));
    }
    final Map<Sort.Order, TextRange> sortRanges = PartTreeParserUtil.getSortTextRanges(partTree);
    for (Map.Entry<Sort.Order, TextRange> e : sortRanges.entrySet()) {
      units.add(new SortPosition(e.getValue(), e.getKey()));
    }
    return units.stream()
                .sorted((o1, o2) -> Segment.BY_START_OFFSET_THEN_END_OFFSET.compare(o1.getRange(), o2.getRange()))
                .collect(Collectors.toList());
  }

  @Nullable
  private static Pair<PartTree.Subject, TextRange> getSubject(PartTree partTree) {
    final PartTree.Subject subject = partTree.getSubject();
    // A null or blank subject yields no subject position at all.
    if (subject == null || StringUtil.isEmptyOrSpaces(subject.getExpression())) return null;

    // The subject always starts at offset 0 and spans its expression length.
    return Pair.create(subject, TextRange.create(0, subject.getExpression().length()));
  }

  private static String getPrefix(String methodName, int offset) {
    // Text of the name before the offset, used as the fixed start of each candidate.
    return methodName.substring(0, offset);
  }

  /**
   * A span of the method name; subclasses tell the subject, a parsed part and a sort order apart.
   */
  private static class Position {
    private final TextRange myRange;

    private Position(@NotNull TextRange range) {
      myRange = range;
    }

    public TextRange getRange() {
      return myRange;
    }
  }

  @NotNull
  private static Set<String> mergeTails(Collection<String> properties1, Collection<String> properties2) {
    // Converts to an array to reuse the varargs overload.
    return mergeTails(properties1, ArrayUtilRt.toStringArray(properties2));
  }

  @NotNull
  private static Set<String> mergeTails(Collection<String> properties1, String... properties2) {
    final Set<String> result = new HashSet<>();
    for (String property : properties1) {
      addTails(result, property, properties2);
    }
    return result;
  }

  /**
   * Position of one parsed predicate part, keeping the Part for validity checks and property
   * lookup.
   */
  private static final class PartPosition extends Position {
    private final Part myPart;

    private PartPosition(@NotNull TextRange range, @NotNull Part part) {
      super(range);
      myPart = part;
    }

    public Part getPart() {
      return myPart;
    }
  }

  private static final class SubjectPosition extends Position {
    private SubjectPosition(@NotNull TextRange range) {
      super(range);
    }
  }

  /**
   * Position of one order-by entry, keeping its Sort.Order to check whether the property resolved.
   */
  private static final class SortPosition extends Position {
    private final Sort.Order myOrder;

    public Sort.Order getOrder() {
      return myOrder;
    }

    private SortPosition(@NotNull TextRange range, Sort.Order order) {
      super(range);
      myOrder = order;
    }
  }
}
