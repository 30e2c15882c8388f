// Stand-in for the host's per-module facet list: com.intellij.facet.FacetManager
package com.intellij.facet;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.impl.ModuleImpl;
import com.intellij.openapi.util.Disposer;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The facets of a module, kept as the IDE keeps them in the module's own file:
 * {@code <module><component name="FacetManager"><facet type=".." name=".."><configuration>..}. Read on first use;
 * written back on each commit and each configuration change, so the next run sees them.
 */
public final class FacetManager {
  private static final String COMPONENT = "FacetManager";
  private static final String MODULE_DIR = "$MODULE_DIR$";
  private final Module myModule;
  private List<Facet<?>> myFacets;
  private final List<Element> myUnknownFacets = new ArrayList<>();

  public FacetManager(Module module) {
    myModule = module;
  }

  public static FacetManager getInstance(Module module) {
    return module.getService(FacetManager.class);
  }

  public synchronized Facet<?>[] getAllFacets() {
    if (myFacets == null) myFacets = load();
    return myFacets.toArray(new Facet<?>[0]);
  }

  @SuppressWarnings("unchecked")
  public <F extends Facet> Collection<F> getFacetsByType(FacetTypeId<F> typeId) {
    List<F> result = new ArrayList<>();
    for (Facet<?> facet : getAllFacets()) {
      if (facet.getTypeId() == typeId) result.add((F)facet);
    }
    return result;
  }

  public <F extends Facet> F getFacetByType(FacetTypeId<F> typeId) {
    Collection<F> facets = getFacetsByType(typeId);
    return facets.isEmpty() ? null : facets.iterator().next();
  }

  public <F extends Facet, C extends FacetConfiguration> F createFacet(FacetType<F, C> type, String name, C configuration,
                                                                       Facet underlying) {
    return type.createFacet(myModule, name, configuration, underlying);
  }

  public <F extends Facet, C extends FacetConfiguration> F addFacet(FacetType<F, C> type, String name, Facet underlying) {
    F facet = createFacet(type, name, type.createDefaultConfiguration(), underlying);
    ModifiableFacetModel model = createModifiableModel();
    model.addFacet(facet);
    model.commit();
    return facet;
  }

  public ModifiableFacetModel createModifiableModel() {
    return new ModifiableFacetModel(this, List.of(getAllFacets()));
  }

  /**
   * Here the change is only written to the module file and counted by FacetFinder; the platform's
   * manager also tells its facet listeners.
   */
  public void facetConfigurationChanged(Facet<?> facet) {
    save();
  }

  synchronized void commit(List<Facet<?>> facets) {
    List<Facet<?>> old = List.of(getAllFacets());
    myFacets = new ArrayList<>(facets);
    for (Facet<?> facet : old) {
      if (!facets.contains(facet)) Disposer.dispose(facet);
    }
    for (Facet<?> facet : facets) {
      if (!old.contains(facet)) facet.initFacet();
    }
    // The module file is rewritten at once on each commit; the platform keeps the change in memory
    // and writes it when settings are saved.
    save();
  }

  private Path moduleFile() {
    return ((ModuleImpl)myModule).getModuleFile();
  }

  @SuppressWarnings("unchecked")
  private List<Facet<?>> load() {
    List<Facet<?>> facets = new ArrayList<>();
    Path file = moduleFile();
    if (!Files.isRegularFile(file)) return facets;
    try {
      Element component = findComponent(parse(file));
      for (Element tag : component == null ? List.<Element>of() : children(component, "facet")) {
        FacetType type = FacetTypeRegistry.getInstance().findFacetType(tag.getAttribute("type"));
        if (type == null) {
          // A tag whose type is not registered is kept aside as XML and written back unchanged,
          // with no facet object for it; the platform creates an invalid facet for it instead.
          myUnknownFacets.add(tag);
          continue;
        }
        FacetConfiguration configuration = type.createDefaultConfiguration();
        for (Element element : children(tag, "configuration")) configuration.readExternal(element);
        // Each facet gets no underlying facet, and facet tags nested inside a facet are not read,
        // while the platform builds sub-facets from them.
        Facet<?> facet = type.createFacet(myModule, tag.getAttribute("name"), configuration, null);
        facets.add(facet);
        facet.initFacet();
      }
    }
    catch (Exception e) {
      throw new IllegalStateException("cannot read the facets of " + file, e);
    }
    return facets;
  }

  private synchronized void save() {
    Path file = moduleFile();
    try {
      Document document;
      if (Files.isRegularFile(file)) {
        document = parse(file);
        stripBlanks(document.getDocumentElement());
        Element old = findComponent(document);
        if (old != null) old.getParentNode().removeChild(old);
      }
      else {
        document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element root = document.createElement("module");
        root.setAttribute("type", "JAVA_MODULE");
        root.setAttribute("version", "4");
        document.appendChild(root);
      }
      Element component = document.createElement("component");
      component.setAttribute("name", COMPONENT);
      for (Facet<?> facet : getAllFacets()) {
        Element tag = document.createElement("facet");
        tag.setAttribute("type", facet.getType().getStringId());
        tag.setAttribute("name", facet.getName());
        Element configuration = document.createElement("configuration");
        facet.getConfiguration().writeExternal(configuration);
        tag.appendChild(configuration);
        component.appendChild(tag);
      }
      for (Element unknown : myUnknownFacets) component.appendChild(document.importNode(unknown, true));
      if (component.hasChildNodes()) document.getDocumentElement().appendChild(component);
      Transformer transformer = TransformerFactory.newInstance().newTransformer();
      transformer.setOutputProperty(OutputKeys.INDENT, "yes");
      transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
      transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
      StringWriter text = new StringWriter();
      transformer.transform(new DOMSource(document), new StreamResult(text));
      String xml = text.toString().strip().replace(moduleDir(), MODULE_DIR);
      Files.writeString(file, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + xml + "\n");
    }
    catch (Exception e) {
      throw new IllegalStateException("cannot write the facets to " + file, e);
    }
    FacetFinder.getInstance(myModule.getProject()).facetsChanged();
  }

  /** The module file with the {@code $MODULE_DIR$} macro of its paths expanded, as the IDE reads it. */
  private Document parse(Path file) throws Exception {
    String text = Files.readString(file).replace(MODULE_DIR, moduleDir());
    return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(text)));
  }

  private String moduleDir() {
    return ((ModuleImpl)myModule).getBase().toString().replace(java.io.File.separatorChar, '/');
  }

  private static void stripBlanks(Node node) {
    for (Node n = node.getFirstChild(), next; n != null; n = next) {
      next = n.getNextSibling();
      if (n.getNodeType() == Node.TEXT_NODE && n.getTextContent().isBlank()) node.removeChild(n);
      else stripBlanks(n);
    }
  }

  private static Element findComponent(Document document) {
    for (Element component : children(document.getDocumentElement(), "component")) {
      if (COMPONENT.equals(component.getAttribute("name"))) return component;
    }
    return null;
  }

  private static List<Element> children(Element parent, String name) {
    List<Element> result = new ArrayList<>();
    for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
      if (n instanceof Element e && e.getTagName().equals(name)) result.add(e);
    }
    return result;
  }
}
