package com.intellij.jpa;

import com.intellij.util.descriptors.ConfigFileMetaData;
import com.intellij.util.descriptors.ConfigFileVersion;

import java.util.stream.Stream;

import org.jetbrains.annotations.NonNls;

/** The JPA descriptors: META-INF/persistence.xml and META-INF/orm.xml, each with the versions it can be created in. */
public final class JavaeePersistenceDescriptorsConstants {
  public static final ConfigFileMetaData PERSISTENCE_XML_META_DATA =
    new ConfigFileMetaData("Persistence Descriptor", "persistence.xml", "META-INF", versions("persistence"));
  public static final ConfigFileMetaData ORM_XML_META_DATA =
    new ConfigFileMetaData("Object-Relational Mapping Descriptor", "orm.xml", "META-INF", versions("orm"));

  private JavaeePersistenceDescriptorsConstants() {
  }

  /** The spec versions, oldest first; each is created from the template named after the file and version. */
  private static ConfigFileVersion[] versions(@NonNls String file) {
    return Stream.of("1.0", "2.0", "2.1", "2.2", "3.0")
      .map(v -> new ConfigFileVersion(v, file + "_" + v.replace('.', '_') + ".xml"))
      .toArray(ConfigFileVersion[]::new);
  }
}
