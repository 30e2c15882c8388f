// Stand-in for the host's module lookups: com.intellij.openapi.module.ModuleUtil
package com.intellij.openapi.module;

public class ModuleUtil extends ModuleUtilCore {
}
