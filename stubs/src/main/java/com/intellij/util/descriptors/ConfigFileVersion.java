// Stand-in for the host's descriptor versions: com.intellij.util.descriptors.ConfigFileVersion
package com.intellij.util.descriptors;

/** A version of a descriptor and the name of the file template that creates it. */
public final class ConfigFileVersion {
  private final String myName;
  private final String myTemplateName;

  public ConfigFileVersion(String name, String templateName) {
    myName = name;
    myTemplateName = templateName;
  }

  public String getName() {
    return myName;
  }

  public String getTemplateName() {
    return myTemplateName;
  }
}
