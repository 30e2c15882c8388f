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
    REGISTERED.putIfAbsent(id, this);
  }

  public static Language findLanguageByID(String id) {
    return id == null ? null : REGISTERED.get(id);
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
