package com.intellij.jpa.model.annotations.mapping;

import com.intellij.jam.JamElement;
import com.intellij.jpa.model.common.persistence.mapping.AttributeBase;
import com.intellij.psi.PsiMember;

import org.jetbrains.annotations.NotNull;

/** An attribute of the annotation model: the element of a JAM attribute meta on a field or getter. */
public interface JamAttributeBase extends AttributeBase, JamElement {
  @Override
  @NotNull
  PsiMember getPsiMember();
}
