// Stand-in for the host's DOM annotation: com.intellij.util.xml.Convert
package com.intellij.util.xml;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** The converter between the XML text and the value. */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.TYPE})
public @interface Convert {
  Class<? extends Converter> value();

  boolean soft() default false;
}
