// Stand-in for the host's plug-in loading: com.intellij.ide.plugins.PluginManagerCore
package com.intellij.ide.plugins;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the plug-in's {@code META-INF/plugin.xml} as the host does: services, extension points, extensions, actions.
 * An extension is kept as its tag's attributes (and the texts of its child tags, as {@code <className>}), under the qualified name of its extension point.
 */
public final class PluginManagerCore {
  public enum Level { APP, PROJECT, MODULE }

  private static final Map<String, List<Map<String, String>>> EXTENSIONS = new LinkedHashMap<>();
  private static final Map<Level, Map<String, String>> SERVICES = new LinkedHashMap<>();
  private static final Map<String, Map<String, String>> ACTIONS = new LinkedHashMap<>();
  private static boolean ourLoaded;

  private PluginManagerCore() {
  }

  /** Loads the plug-in from its descriptor on the class path, once. */
  public static synchronized void loadPlugin() {
    if (ourLoaded) return;
    URL descriptor = PluginManagerCore.class.getClassLoader().getResource("META-INF/plugin.xml");
    // Only the first META-INF/plugin.xml found on the class path is read, unlike the platform,
    // which also loads its bundled plug-ins.
    if (descriptor == null) throw new IllegalStateException("META-INF/plugin.xml is not on the class path");
    try (InputStream in = descriptor.openStream()) {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      Element root = factory.newDocumentBuilder().parse(in).getDocumentElement();
      for (Element section : children(root)) {
        switch (section.getTagName()) {
          case "extensions" -> {
            // Only defaultExtensionNs names the namespace here; the platform also accepts the
            // older xmlns attribute, which this stub treats as no namespace, keying the extension
            // by its bare tag name.
            String ns = section.getAttribute("defaultExtensionNs");
            for (Element extension : children(section)) {
              Map<String, String> attributes = attributes(extension);
              String name = ns.isEmpty() ? extension.getTagName() : ns + "." + extension.getTagName();
              EXTENSIONS.computeIfAbsent(name, k -> new ArrayList<>()).add(attributes);
              Level level = switch (extension.getTagName()) {
                case "applicationService" -> Level.APP;
                case "projectService" -> Level.PROJECT;
                case "moduleService" -> Level.MODULE;
                default -> null;
              };
              if (level != null) {
                String implementation = attributes.get("serviceImplementation");
                SERVICES.computeIfAbsent(level, k -> new LinkedHashMap<>())
                  .put(attributes.getOrDefault("serviceInterface", implementation), implementation);
              }
            }
          }
          case "actions" -> collectActions(section);
          // Every other section, extensionPoints and depends among them, is skipped here, while
          // the platform reads them.
          default -> { }
        }
      }
      ourLoaded = true;
      com.intellij.sql.dialects.SqlDialects.register();
    }
    catch (Exception e) {
      throw new IllegalStateException("cannot read " + descriptor, e);
    }
  }

  private static void collectActions(Element parent) {
    for (Element element : children(parent)) {
      if (element.getTagName().equals("action")) ACTIONS.put(element.getAttribute("id"), attributes(element));
      else if (element.getTagName().equals("group")) collectActions(element);
    }
  }

  public static List<Map<String, String>> getExtensions(String extensionPoint) {
    loadPlugin();
    return EXTENSIONS.getOrDefault(extensionPoint, List.of());
  }

  /** The attributes of the action registered under the id ({@code class}, {@code text}, ...), or null. */
  public static Map<String, String> getAction(String id) {
    loadPlugin();
    return ACTIONS.get(id);
  }

  /** The implementation class name registered for a service interface, or null. */
  public static String getServiceImplementation(Level level, String serviceInterface) {
    loadPlugin();
    return SERVICES.getOrDefault(level, Map.of()).get(serviceInterface);
  }

  private static List<Element> children(Element parent) {
    List<Element> result = new ArrayList<>();
    for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
      if (n instanceof Element e) result.add(e);
    }
    return result;
  }

  private static Map<String, String> attributes(Element element) {
    Map<String, String> result = new LinkedHashMap<>();
    NamedNodeMap attributes = element.getAttributes();
    for (int i = 0; i < attributes.getLength(); i++) {
      result.put(attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
    }
    for (Element child : children(element)) result.putIfAbsent(child.getTagName(), child.getTextContent().trim());
    return result;
  }
}
