// Stand-in for the host's injected-language access: com.intellij.lang.injection.InjectedLanguageManager
package com.intellij.lang.injection;

import com.intellij.injected.editor.DocumentWindow;
import com.intellij.lang.Language;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.psi.PsiPolyadicExpression;
import org.intellij.plugins.intelliLang.Configuration;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Runs the injectors registered in plugin.xml ({@code multiHostInjector}, {@code concatenationAwareInjector}) and the
 * injections of the language-injection configuration on a host, and keeps the injected files, each over a
 * {@link DocumentWindow}. A host parsed again is a new host: its injections are made again.
 */
public class InjectedLanguageManager {
  private static final ExtensionPointName<MultiHostInjector> MULTI_HOST = ExtensionPointName.create("com.intellij.multiHostInjector");
  private static final ExtensionPointName<ConcatenationAwareInjector> CONCATENATION =
    ExtensionPointName.create("com.intellij.concatenationAwareInjector");

  private final Project myProject;
  private final Map<PsiElement, List<Pair<PsiElement, TextRange>>> myInjected = new WeakHashMap<>();
  private final Map<PsiFile, DocumentWindow> myWindows = new WeakHashMap<>();

  public InjectedLanguageManager(Project project) {
    myProject = project;
  }

  public static InjectedLanguageManager getInstance(Project project) {
    return project.getService(InjectedLanguageManager.class);
  }

  /** The files injected into the host, each with the range of the host's text it holds; null when there are none. */
  public synchronized List<Pair<PsiElement, TextRange>> getInjectedPsiFiles(PsiElement host) {
    if (!(host instanceof PsiLanguageInjectionHost injectionHost) || !injectionHost.isValidHost()) return null;
    if (!myInjected.containsKey(host)) {
      myInjected.put(host, new ArrayList<>());
      Registrar registrar = new Registrar();
      for (MultiHostInjector injector : MULTI_HOST.getExtensionList()) {
        if (injector.elementsToInjectIn().stream().anyMatch(c -> c.isInstance(host))) injector.getLanguagesToInject(registrar, host);
      }
      PsiElement[] operands = host.getParent() instanceof PsiPolyadicExpression polyadic ? polyadic.getOperands() : new PsiElement[]{host};
      for (ConcatenationAwareInjector injector : CONCATENATION.getExtensionList()) injector.getLanguagesToInject(registrar, operands);
      Language configured = Configuration.getInstance().findInjectedLanguage(injectionHost);
      if (configured != null) {
        registrar.startInjecting(configured).addPlace(null, null, injectionHost, new TextRange(1, host.getTextLength() - 1)).doneInjecting();
      }
    }
    List<Pair<PsiElement, TextRange>> files = myInjected.get(host);
    return files.isEmpty() ? null : files;
  }

  /** Every file injected into a host of the file, in the order of the hosts. */
  public List<PsiFile> getInjectedFiles(PsiFile file) {
    List<PsiFile> result = new ArrayList<>();
    collect(file, result);
    return result;
  }

  private void collect(PsiElement element, List<PsiFile> result) {
    List<Pair<PsiElement, TextRange>> files = getInjectedPsiFiles(element);
    if (files != null) files.forEach(pair -> { if (!result.contains(pair.first)) result.add((PsiFile)pair.first); });
    for (PsiElement child : element.getChildren()) collect(child, result);
  }

  /** The ranges of an injected text that come from no host: the prefixes and suffixes of its places. */
  public List<TextRange> getNonEditableFragments(DocumentWindow window) {
    List<TextRange> result = new ArrayList<>();
    for (DocumentWindow.Place place : window.getPlaces()) {
      if (place.prefix() != null && !place.prefix().isEmpty()) result.add(new TextRange(place.start() - place.prefix().length(), place.start()));
      if (place.suffix() != null && !place.suffix().isEmpty()) result.add(TextRange.from(place.end(), place.suffix().length()));
    }
    return result;
  }

  public synchronized boolean isInjectedFragment(PsiFile file) {
    return myWindows.containsKey(file);
  }

  /** The injected text as the language sees it (the host's escapes are taken as they are here). */
  public String getUnescapedText(PsiElement element) {
    return element.getText();
  }

  /** The host of the first place of the injected file that holds the element, or null for an element of no injected file. */
  public synchronized PsiLanguageInjectionHost getInjectionHost(PsiElement element) {
    DocumentWindow window = element == null ? null : myWindows.get(element.getContainingFile());
    return window == null ? null : window.getPlaces().get(0).host();
  }

  private final class Registrar implements MultiHostRegistrar {
    private Language myLanguage;
    private final StringBuilder myText = new StringBuilder();
    private final List<DocumentWindow.Place> myPlaces = new ArrayList<>();

    @Override
    public MultiHostRegistrar startInjecting(Language language) {
      myLanguage = language;
      myText.setLength(0);
      myPlaces.clear();
      return this;
    }

    @Override
    public MultiHostRegistrar addPlace(String prefix, String suffix, PsiLanguageInjectionHost host, TextRange rangeInsideHost) {
      myText.append(prefix == null ? "" : prefix);
      myPlaces.add(new DocumentWindow.Place(host, rangeInsideHost, myText.length(), prefix, suffix));
      myText.append(rangeInsideHost.substring(host.getText())).append(suffix == null ? "" : suffix);
      return this;
    }

    @Override
    public void doneInjecting() {
      DocumentWindow window = new DocumentWindow(myText, List.copyOf(myPlaces));
      PsiFile file = PsiFileFactory.getInstance(myProject).createFileFromText(myLanguage, myText);
      FileDocumentManager.getInstance().putDocument(file.getVirtualFile(), window);
      myWindows.put(file, window);
      for (DocumentWindow.Place place : window.getPlaces()) {
        myInjected.computeIfAbsent(place.host(), h -> new ArrayList<>()).add(Pair.create(file, place.rangeInHost()));
      }
    }
  }
}
