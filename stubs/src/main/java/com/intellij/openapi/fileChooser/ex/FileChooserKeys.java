// Stand-in for the host's file chooser keys: com.intellij.openapi.fileChooser.ex.FileChooserKeys
package com.intellij.openapi.fileChooser.ex;

import com.intellij.openapi.actionSystem.DataKey;
import com.intellij.openapi.fileTypes.FileType;

public interface FileChooserKeys {
  DataKey<FileType> NEW_FILE_TYPE = DataKey.create("NewFileType");
  DataKey<String> NEW_FILE_TEMPLATE_TEXT = DataKey.create("NewFileTemplateText");
}
