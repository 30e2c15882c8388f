// Stand-in for the host's annotated UAST elements: org.jetbrains.uast.UAnnotated
package org.jetbrains.uast;

import java.util.List;

public interface UAnnotated extends UElement {
  List<UAnnotation> getUAnnotations();

  default UAnnotation findAnnotation(String fqName) {
    for (UAnnotation annotation : getUAnnotations()) {
      if (fqName.equals(annotation.getQualifiedName())) return annotation;
    }
    return null;
  }
}
