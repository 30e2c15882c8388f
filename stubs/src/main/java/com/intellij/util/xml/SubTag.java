// Stand-in for the host's DOM annotation: com.intellij.util.xml.SubTag
package com.intellij.util.xml;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** The getter maps to the sub-tag of this name; an indicator value is TRUE when the tag exists. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface SubTag {
  String value() default "";

  boolean indicator() default false;
}
