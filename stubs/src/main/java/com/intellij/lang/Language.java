// Stand-in for the host's languages: com.intellij.lang.Language
package com.intellij.lang;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class Language {
  private static final Map<String, Language> REGISTERED = new ConcurrentHashMap<>();
  public static final Language ANY = new Language("") { };

  private final String myId;
  private final Language myBase;

  protected Language(String id) {
    this(null, id);
  }

  protected Language(Language base, String id) {
    myBase = base;
    myId = id;
    // A second language with an ID already taken is silently left unregistered here, whereas
    // IntelliJ reports the duplicate registration.
    REGISTERED.putIfAbsent(id, this);
  }

  /** The instance of a language class: the one registered, or a new one (languages register themselves when created). */
  public static <T extends Language> T findInstance(Class<T> languageClass) {
    for (Language language : REGISTERED.values()) {
      if (languageClass.isInstance(language)) return languageClass.cast(language);
    }
    try {
      var constructor = languageClass.getDeclaredConstructor();
      constructor.setAccessible(true);
      return constructor.newInstance();
    }
    catch (ReflectiveOperationException e) {
      throw new IllegalStateException("cannot create language " + languageClass.getName(), e);
    }
  }

  public static Language findLanguageByID(String id) {
    return id == null ? null : REGISTERED.get(id);
  }

  public boolean is(Language another) {
    return this == another;
  }

  public String getID() {
    return myId;
  }

  public String getDisplayName() {
    return myId;
  }

  public Language getBaseLanguage() {
    return myBase;
  }

  @Override
  public String toString() {
    return "Language: " + myId;
  }
}
