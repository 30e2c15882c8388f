package com.intellij.jpa.highlighting

import com.intellij.icons.AllIcons
import com.intellij.jpa.JpaMessages
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.uast.UastSmartPointer
import org.jetbrains.uast.UClass

/** The registered action, run from the entity's gutter popup with the entity's facet and units in its context. */
internal class AssignStrategyAction(original: AnAction, classPointer: UastSmartPointer<UClass>) :
  JpaLineMarkerActionWrapper(classPointer, original, JpaMessages.messagePointer("action.Jpa.AssignNamingStrategy"), AllIcons.Javaee.PersistenceEntity)
