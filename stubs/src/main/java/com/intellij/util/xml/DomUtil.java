// Stand-in for the host's DOM utilities: com.intellij.util.xml.DomUtil
package com.intellij.util.xml;

import com.intellij.psi.xml.XmlElement;
import com.intellij.psi.xml.XmlFile;

public final class DomUtil {
  private DomUtil() {
  }

  public static <T> T getParentOfType(DomElement element, Class<T> requiredClass, boolean strict) {
    for (DomElement e = strict && element != null ? element.getParent() : element; e != null; e = e.getParent()) {
      if (requiredClass.isInstance(e)) return requiredClass.cast(e);
    }
    return null;
  }

  @SuppressWarnings("unchecked")
  public static <T extends DomElement> DomFileElement<T> getFileElement(DomElement element) {
    return element instanceof DomFileElement<?> file ? (DomFileElement<T>)file : element.getRoot();
  }

  public static XmlFile getFile(DomElement element) {
    return getFileElement(element).getFile();
  }

  /** The element itself: the stand-in makes no copies of DOM elements. */
  public static <T extends DomElement> T getOriginalElement(T element) {
    return element;
  }

  public static boolean hasXml(DomElement element) {
    return element != null && element.exists();
  }

  /** The attribute value or the tag that holds the value. */
  public static XmlElement getValueElement(GenericDomValue<?> value) {
    return value instanceof GenericAttributeValue<?> attribute ? attribute.getXmlAttributeValue() : value.getXmlTag();
  }
}
