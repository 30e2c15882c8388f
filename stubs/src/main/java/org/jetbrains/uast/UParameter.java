// Stand-in for the host's UAST parameters: org.jetbrains.uast.UParameter
package org.jetbrains.uast;

public interface UParameter extends UVariable {
}
