// Stand-in for the host's tree nodes under the PSI: com.intellij.lang.ASTNode
package com.intellij.lang;

import com.intellij.psi.tree.IElementType;

public interface ASTNode {
  IElementType getElementType();
}
