package com.intellij.jpa.ql;

import com.intellij.lang.Language;

import org.jetbrains.annotations.NonNls;

/** The Java Persistence query language and the dialects of Hibernate (HQL) and EclipseLink (EQL) built on it. */
public final class JpqlLanguage extends Language {
  public static final JpqlLanguage JPQL = new JpqlLanguage(null, "JPQL");
  public static final JpqlLanguage HQL = new JpqlLanguage(JPQL, "HQL");
  public static final JpqlLanguage EQL = new JpqlLanguage(JPQL, "EQL");

  private JpqlLanguage(JpqlLanguage base, @NonNls String id) {
    super(base, id);
  }
}
