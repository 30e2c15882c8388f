// Stand-in for the host's icon owners: com.intellij.openapi.util.Iconable
package com.intellij.openapi.util;

import javax.swing.Icon;

public interface Iconable {
  Icon getIcon(int flags);
}
