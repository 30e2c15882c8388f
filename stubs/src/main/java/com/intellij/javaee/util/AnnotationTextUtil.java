// Stand-in for the host's annotation text builder: com.intellij.javaee.util.AnnotationTextUtil
package com.intellij.javaee.util;

import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNameValuePair;
import com.intellij.util.xml.GenericValue;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

/** Writes annotation texts: attributes given as (name, value, default) triples, merged into an existing annotation. */
public final class AnnotationTextUtil {
  private AnnotationTextUtil() {
  }

  /** The value as a Java string literal, or null. */
  public static String quote(String value) {
    return value == null ? null : '"' + value.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
  }

  /**
   * "@name(attributes)": the attributes of the existing annotation when merging, then each triple's value (a null value
   * leaves the attribute as it is; a value equal to the default removes it); a lone "value" is written without its name.
   */
  public static String createAnnotationText(PsiElement context, String annotationName, boolean merge, PsiAnnotation existing,
                                            String... arguments) {
    Map<String, String> attributes = new LinkedHashMap<>();
    if (merge && existing != null) {
      for (PsiNameValuePair pair : existing.getParameterList().getAttributes()) {
        if (pair.getValue() != null) attributes.put(pair.getAttributeName(), pair.getValue().getText());
      }
    }
    for (int i = 0; i + 2 < arguments.length; i += 3) {
      if (arguments[i + 1] == null) continue;
      if (arguments[i + 1].equals(arguments[i + 2])) attributes.remove(arguments[i]);
      else attributes.put(arguments[i], arguments[i + 1]);
    }
    if (attributes.isEmpty()) return "@" + annotationName;
    String text = attributes.size() == 1 && attributes.containsKey("value") ? attributes.get("value")
      : attributes.entrySet().stream().map(e -> e.getKey() + " = " + e.getValue()).collect(Collectors.joining(", "));
    return "@" + annotationName + "(" + text + ")";
  }

  /** No element: null; one: itself; more: an array initializer. */
  public static String createStringArrayInitializer(List<String> values) {
    return values.isEmpty() ? null : values.size() == 1 ? values.get(0) : "{" + String.join(", ", values) + "}";
  }

  public static String createStringArrayInitializer(List<String> values, String quote) {
    return createStringArrayInitializer(values, quote, quote);
  }

  public static String createStringArrayInitializer(List<String> values, String prefix, String suffix) {
    return createStringArrayInitializer(values.stream().map(v -> Objects.toString(prefix, "") + v + Objects.toString(suffix, "")).toList());
  }

  public static String createGenericValueArrayInitializer(List<? extends GenericValue<?>> values, String quote) {
    return createStringArrayInitializer(values.stream().map(GenericValue::getStringValue).filter(Objects::nonNull).toList(), quote);
  }

  /** One annotation text as the single annotation; more as the container annotation, which replaces a single one. */
  public static <T> void createMultiAnnotation(List<String> texts, T owner, String singleName, String multiName,
                                               AnnotationManipulator<? super T> manipulator) {
    if (texts.isEmpty()) return;
    PsiAnnotation single = manipulator.findAnnotation(owner, singleName);
    PsiAnnotation multi = manipulator.findAnnotation(owner, multiName);
    if (texts.size() == 1 && multi == null) {
      manipulator.addAnnotation(owner, texts.get(0), single);
      return;
    }
    if (single != null) manipulator.removeAnnotation(owner, single);
    manipulator.addAnnotation(owner, "@" + multiName + "({" + String.join(", ", texts) + "})", multi);
  }
}
