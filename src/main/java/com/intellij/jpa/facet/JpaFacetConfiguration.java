/*
 * Holds a JPA facet's settings and converts them to and from the DOM element stored in the module
 * file. readExternal walks the element's direct child elements and dispatches on tag name;
 * writeExternal appends one child per setting. The two unit maps share readUnitMap and
 * writeUnitMap, so a unit with no value round-trips as a unit element without a value attribute.
 * Descriptors are limited to the persistence.xml and orm.xml metadata of META_DATA_PROVIDER. The
 * getters hand out the live maps and descriptor set, and callers change settings by mutating them.
 */
package com.intellij.jpa.facet;

import com.intellij.facet.FacetConfiguration;
import com.intellij.jpa.JavaeePersistenceDescriptorsConstants;
import com.intellij.util.descriptors.ConfigFileFactory;
import com.intellij.util.descriptors.ConfigFileInfo;
import com.intellij.util.descriptors.ConfigFileInfoSet;
import com.intellij.util.descriptors.ConfigFileMetaData;
import com.intellij.util.descriptors.ConfigFileMetaDataProvider;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The settings of a JPA facet, kept in its {@code <configuration>} element in the module file: the default provider, the
 * data source and naming strategy of each unit (by unit name; a value may be unset) and the descriptor files.
 */
public final class JpaFacetConfiguration implements FacetConfiguration {
  @NonNls private static final String PROVIDER_TAG = "provider";
  @NonNls private static final String DATA_SOURCES_TAG = "datasource-mapping";
  @NonNls private static final String NAMING_STRATEGIES_TAG = "naming-strategy-mapping";
  @NonNls private static final String UNIT_TAG = "unit";
  @NonNls private static final String DESCRIPTOR_TAG = "descriptor";
  @NonNls private static final String NAME_ATTR = "name";
  @NonNls private static final String VALUE_ATTR = "value";
  @NonNls private static final String URL_ATTR = "url";
  /**
   * The order of this array is the order in which a descriptor element's name is matched on
   * reading.
   */
  private static final ConfigFileMetaDataProvider META_DATA_PROVIDER = () -> new ConfigFileMetaData[]{
    JavaeePersistenceDescriptorsConstants.PERSISTENCE_XML_META_DATA, JavaeePersistenceDescriptorsConstants.ORM_XML_META_DATA};

  /**
   * Insertion order is kept, so units are written in the order they were read or added; null
   * values stand for an unset value.
   */
  private final Map<String, String> myUnitToDataSourceMap = new LinkedHashMap<>();
  private final Map<String, String> myUnitToNamingStrategyMap = new LinkedHashMap<>();
  private final ConfigFileInfoSet myDescriptorsConfiguration = ConfigFileFactory.getInstance().createConfigFileInfoSet(META_DATA_PROVIDER);
  private String myDefaultJPAProviderName;

  public @NotNull Map<String, String> getUnitToDataSourceMap() {
    return myUnitToDataSourceMap;
  }

  public @NotNull Map<String, String> getUnitToNamingStrategyMap() {
    return myUnitToNamingStrategyMap;
  }

  public @NotNull ConfigFileInfoSet getDescriptorsConfiguration() {
    return myDescriptorsConfiguration;
  }

  public @Nullable String getDefaultJPAProviderName() {
    return myDefaultJPAProviderName;
  }

  public void setDefaultJPAProviderName(@Nullable String providerName) {
    myDefaultJPAProviderName = providerName;
  }

  @Override
  public void readExternal(Element element) {
    // Unknown tags fall through to the empty default branch. A later provider element overwrites
    // an earlier one, and one without a name attribute sets the provider to null.
    for (Element child : children(element, null)) {
      switch (child.getTagName()) {
        case PROVIDER_TAG -> myDefaultJPAProviderName = attribute(child, NAME_ATTR);
        // readUnitMap clears the map first, so if two elements with the same mapping tag appear,
        // only the units of the last one remain.
        case DATA_SOURCES_TAG -> readUnitMap(child, myUnitToDataSourceMap);
        case NAMING_STRATEGIES_TAG -> readUnitMap(child, myUnitToNamingStrategyMap);
        case DESCRIPTOR_TAG -> {
          // A descriptor element is added once for each metadata whose file name equals its name
          // attribute; one naming an unknown file is dropped.
          for (ConfigFileMetaData metaData : META_DATA_PROVIDER.getMetaData()) {
            if (metaData.getFileName().equals(child.getAttribute(NAME_ATTR))) {
              myDescriptorsConfiguration.addConfigFile(metaData, child.getAttribute(URL_ATTR));
            }
          }
        }
        default -> { }
      }
    }
  }

  @Override
  public void writeExternal(Element element) {
    // The provider element is written only when set, so an unset provider reads back as null
    // because the element is absent.
    if (myDefaultJPAProviderName != null) {
      append(element, PROVIDER_TAG).setAttribute(NAME_ATTR, myDefaultJPAProviderName);
    }
    // Both mapping elements are written even when their maps are empty; reading an empty element
    // yields an empty map.
    writeUnitMap(append(element, DATA_SOURCES_TAG), myUnitToDataSourceMap);
    writeUnitMap(append(element, NAMING_STRATEGIES_TAG), myUnitToNamingStrategyMap);
    for (ConfigFileInfo info : myDescriptorsConfiguration.getConfigFileInfos()) {
      Element descriptor = append(element, DESCRIPTOR_TAG);
      descriptor.setAttribute(NAME_ATTR, info.getMetaData().getFileName());
      descriptor.setAttribute(URL_ATTR, info.getUrl());
    }
  }

  /**
   * Values are read with attribute(), so a unit without a value attribute maps to null. A repeated
   * unit name keeps its last value.
   */
  private static void readUnitMap(Element element, Map<String, String> map) {
    map.clear();
    for (Element unit : children(element, UNIT_TAG)) {
      map.put(unit.getAttribute(NAME_ATTR), attribute(unit, VALUE_ATTR));
    }
  }

  private static void writeUnitMap(Element element, Map<String, String> map) {
    map.forEach((unitName, value) -> {
      Element unit = append(element, UNIT_TAG);
      unit.setAttribute(NAME_ATTR, unitName);
      // Leaving the attribute out for a null value is what lets attribute() give back null on
      // reading.
      if (value != null) unit.setAttribute(VALUE_ATTR, value);
    });
  }

  private static Element append(Element parent, String tagName) {
    // The new element is created by the parent's own document, because DOM nodes of another
    // document cannot be appended. appendChild returns the node it appended, so the cast is to the
    // element just created.
    return (Element)parent.appendChild(parent.getOwnerDocument().createElement(tagName));
  }

  /**
   * The hasAttribute check tells a missing attribute apart from one present with an empty value.
   */
  private static @Nullable String attribute(Element element, String name) {
    return element.hasAttribute(name) ? element.getAttribute(name) : null;
  }

  /**
   * Only Element nodes among the direct children are collected; text and comment nodes are
   * skipped. A null tagName matches every element. The result is a separate list, so it is
   * unaffected by later changes to the DOM.
   */
  private static Iterable<Element> children(Element parent, @Nullable String tagName) {
    java.util.List<Element> result = new java.util.ArrayList<>();
    for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
      if (node instanceof Element child && (tagName == null || tagName.equals(child.getTagName()))) result.add(child);
    }
    return result;
  }
}
