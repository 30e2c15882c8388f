// Stand-in for the host's presentation annotation: com.intellij.ide.presentation.Presentation
package com.intellij.ide.presentation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Names the provider that presents objects of the annotated type. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Presentation {
  Class<? extends PresentationProvider> provider() default PresentationProvider.class;
}
