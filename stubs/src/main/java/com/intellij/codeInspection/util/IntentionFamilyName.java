// Stand-in for the host's string annotation for family names: com.intellij.codeInspection.util.IntentionFamilyName
package com.intellij.codeInspection.util;

public @interface IntentionFamilyName {
}
