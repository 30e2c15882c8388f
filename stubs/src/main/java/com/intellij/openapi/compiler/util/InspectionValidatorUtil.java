// Stand-in for the host's helpers of build-time validators: com.intellij.openapi.compiler.util.InspectionValidatorUtil
package com.intellij.openapi.compiler.util;

import com.intellij.openapi.compiler.CompileContext;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.util.descriptors.ConfigFile;

import java.util.ArrayList;
import java.util.Collection;

public final class InspectionValidatorUtil {
  private InspectionValidatorUtil() {
  }

  public static void addDescriptor(Collection<VirtualFile> result, ConfigFile descriptor) {
    if (descriptor != null && descriptor.getVirtualFile() != null) result.add(descriptor.getVirtualFile());
  }

  public static void addFile(Collection<VirtualFile> result, PsiFile file) {
    if (file != null && file.getVirtualFile() != null) result.add(file.getVirtualFile());
  }

  /** The descriptors to validate with the build: all of them, as a whole build of their modules covers them. */
  public static Collection<VirtualFile> expandCompileScopeIfNeeded(Collection<VirtualFile> result, CompileContext context) {
    return new ArrayList<>(result);
  }
}
