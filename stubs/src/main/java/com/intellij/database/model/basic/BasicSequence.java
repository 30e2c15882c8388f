// Stand-in for the database plug-in's sequences: com.intellij.database.model.basic.BasicSequence
package com.intellij.database.model.basic;

import com.intellij.database.model.DasObject;

public interface BasicSequence extends DasObject {
}
