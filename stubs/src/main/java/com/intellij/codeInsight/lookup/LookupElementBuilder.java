// Stand-in for the host's completion item builder: com.intellij.codeInsight.lookup.LookupElementBuilder
package com.intellij.codeInsight.lookup;

import com.intellij.codeInsight.completion.InsertHandler;
import com.intellij.psi.PsiNamedElement;

import javax.swing.Icon;

public final class LookupElementBuilder extends LookupElement {
  private final Object myObject;
  private final String myLookupString;
  private Icon myIcon;
  private String myTypeText;
  private boolean myBold;
  private String myPresentableText;
  private String myTailText;
  private InsertHandler<LookupElement> myInsertHandler;
  private boolean myCaseSensitive = true;

  private LookupElementBuilder(Object object, String lookupString) {
    myObject = object;
    myLookupString = lookupString;
  }

  /** An item for the object, looked up by its name (a named PSI element) or its text. */
  public static LookupElementBuilder create(Object lookupObject) {
    return new LookupElementBuilder(lookupObject, lookupObject instanceof PsiNamedElement named ? named.getName() : String.valueOf(lookupObject));
  }

  /** An item for the object, looked up by the given string. */
  public static LookupElementBuilder create(Object lookupObject, String lookupString) {
    return new LookupElementBuilder(lookupObject, lookupString);
  }

  /**
   * Each with... method and bold() sets a field on this object and returns it, unlike IntelliJ,
   * whose builder is immutable and returns a changed copy; only the icon can be read back here.
   */
  public LookupElementBuilder withPresentableText(String presentableText) {
    myPresentableText = presentableText;
    return this;
  }

  /**
   * The grayed flag is ignored in this stub.
   */
  public LookupElementBuilder withTailText(String tailText, boolean grayed) {
    myTailText = tailText;
    return this;
  }

  public LookupElementBuilder withInsertHandler(InsertHandler<LookupElement> insertHandler) {
    myInsertHandler = insertHandler;
    return this;
  }

  @Override
  public String getLookupString() {
    return myLookupString;
  }

  @Override
  public Object getObject() {
    return myObject;
  }

  public LookupElementBuilder withIcon(Icon icon) {
    myIcon = icon;
    return this;
  }

  public LookupElementBuilder withTypeText(String typeText) {
    myTypeText = typeText;
    return this;
  }

  public LookupElementBuilder withCaseSensitivity(boolean caseSensitive) {
    myCaseSensitive = caseSensitive;
    return this;
  }

  public LookupElementBuilder bold() {
    myBold = true;
    return this;
  }

  public Icon getIcon() {
    return myIcon;
  }
}
