// Stand-in for the host's parser registry: com.intellij.lang.LanguageParserDefinitions
package com.intellij.lang;

import com.intellij.ide.plugins.PluginManagerCore;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The parser definitions that plugin.xml registers ({@code lang.parserDefinition}), by language. */
public final class LanguageParserDefinitions {
  public static final LanguageParserDefinitions INSTANCE = new LanguageParserDefinitions();
  private final Map<String, ParserDefinition> myDefinitions = new ConcurrentHashMap<>();

  private LanguageParserDefinitions() {
    for (Map<String, String> extension : PluginManagerCore.getExtensions("com.intellij.lang.parserDefinition")) {
      try {
        var constructor = Class.forName(extension.get("implementationClass")).getDeclaredConstructor();
        myDefinitions.put(extension.get("language"), (ParserDefinition)constructor.newInstance());
      }
      catch (ReflectiveOperationException e) {
        throw new IllegalStateException("cannot create parser definition " + extension, e);
      }
    }
  }

  public ParserDefinition forLanguage(Language language) {
    // Looks only at the language's own ID, whereas IntelliJ's language extensions also fall back
    // to the base language's definition.
    return language == null ? null : myDefinitions.get(language.getID());
  }
}
