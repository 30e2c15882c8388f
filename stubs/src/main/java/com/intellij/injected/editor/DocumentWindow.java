// Stand-in for the host's documents of injected files: com.intellij.injected.editor.DocumentWindow
package com.intellij.injected.editor;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiLanguageInjectionHost;

import java.util.List;

/**
 * The text of an injected file: for each place, its prefix, the host's text in the range and its suffix. Prefixes and
 * suffixes are not in any host: they are the non-editable fragments.
 */
public class DocumentWindow extends Document {
  /** A place: where its host text starts in the injected text, and the range of that text in the host. */
  public record Place(PsiLanguageInjectionHost host, TextRange rangeInHost, int start, String prefix, String suffix) {
    public int end() {
      return start + rangeInHost.getLength();
    }
  }

  private final List<Place> myPlaces;

  public DocumentWindow(CharSequence text, List<Place> places) {
    super(text);
    myPlaces = places;
  }

  public List<Place> getPlaces() {
    return myPlaces;
  }

  /** The offset in the injected text of an offset in the host's file, or -1 when no place holds it. */
  public int hostToInjected(int hostOffset) {
    for (Place place : myPlaces) {
      int inHost = hostOffset - place.host().getTextRange().getStartOffset();
      if (place.rangeInHost().containsOffset(inHost)) return place.start() + inHost - place.rangeInHost().getStartOffset();
    }
    return -1;
  }

  /** The offset in the host's file of an offset in the injected text (the end of the preceding place in a prefix). */
  public int injectedToHost(int offset) {
    Place last = myPlaces.get(0);
    for (Place place : myPlaces) {
      if (place.start() > offset) break;
      last = place;
    }
    int inPlace = Math.min(Math.max(offset - last.start(), 0), last.rangeInHost().getLength());
    return last.host().getTextRange().getStartOffset() + last.rangeInHost().getStartOffset() + inPlace;
  }
}
