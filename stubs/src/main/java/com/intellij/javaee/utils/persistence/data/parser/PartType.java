// Stand-in for the host's Spring Data method-name keywords: com.intellij.javaee.utils.persistence.data.parser.PartType
package com.intellij.javaee.utils.persistence.data.parser;

import java.util.List;

/** A kind of condition of a derived query method, told by the keywords that end a part ("Between", "IsNull", ...). */
public final class PartType {
  public static final List<PartType> ALL = List.of(
    new PartType(false, "IsBetween", "Between"), new PartType(false, "IsNotNull", "NotNull"), new PartType(false, "IsNull", "Null"),
    new PartType(false, "IsLessThan", "LessThan"), new PartType(false, "IsLessThanEqual", "LessThanEqual"),
    new PartType(false, "IsGreaterThan", "GreaterThan"), new PartType(false, "IsGreaterThanEqual", "GreaterThanEqual"),
    new PartType(false, "IsBefore", "Before"), new PartType(false, "IsAfter", "After"),
    new PartType(true, "IsNotLike", "NotLike"), new PartType(true, "IsLike", "Like"),
    new PartType(true, "IsStartingWith", "StartingWith", "StartsWith"), new PartType(true, "IsEndingWith", "EndingWith", "EndsWith"),
    new PartType(false, "IsNotEmpty", "NotEmpty"), new PartType(false, "IsEmpty", "Empty"),
    new PartType(true, "IsNotContaining", "NotContaining", "NotContains"), new PartType(true, "IsContaining", "Containing", "Contains"),
    new PartType(false, "IsNotIn", "NotIn"), new PartType(false, "IsIn", "In"),
    new PartType(false, "IsNear", "Near"), new PartType(false, "IsWithin", "Within"),
    new PartType(false, "MatchesRegex", "Matches", "Regex"), new PartType(false, "Exists"),
    new PartType(false, "IsTrue", "True"), new PartType(false, "IsFalse", "False"),
    new PartType(true, "IsNot", "Not"), new PartType(true, "Is", "Equals"));

  /**
   * Only keywords and the ignore-case flag are kept, whereas Spring Data's Part.Type also gives
   * each kind its number of method arguments, such as two for Between and none for IsNull.
   */
  private final boolean myUseIgnoreCase;
  private final List<String> myKeywords;

  private PartType(boolean useIgnoreCase, String... keywords) {
    myUseIgnoreCase = useIgnoreCase;
    myKeywords = List.of(keywords);
  }

  /** Whether the condition compares text, so that "IgnoreCase" may follow it. */
  public boolean isUseIgnoreCase() {
    return myUseIgnoreCase;
  }

  public List<String> getKeywords() {
    return myKeywords;
  }
}
