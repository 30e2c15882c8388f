// Stand-in for the host's base of DOM implementation classes: com.intellij.jam.model.common.BaseImpl
package com.intellij.jam.model.common;

import com.intellij.util.xml.DomElement;

/** The abstract base of the plug-in's DOM implementation classes; the DOM framework implements its abstract methods. */
public abstract class BaseImpl implements DomElement, CommonModelElement {
}
