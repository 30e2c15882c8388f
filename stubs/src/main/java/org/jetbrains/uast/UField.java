// Stand-in for the host's UAST fields: org.jetbrains.uast.UField
package org.jetbrains.uast;

public interface UField extends UVariable {
}
