package com.intellij.jpa.ql.psi.impl;

import com.intellij.jpa.ql.psi.QlIdentifier;
import com.intellij.psi.tree.IElementType;

public class QlIdentifierImpl extends QlCompositeElementImpl implements QlIdentifier {
  public QlIdentifierImpl(IElementType type) {
    super(type);
  }
}
