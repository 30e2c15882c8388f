/*
 * Extension point through which providers contribute persistence attribute types, with static
 * helpers over the combined list. values() joins all providers' arrays in extension order.
 * getAttributeAnnotations() gathers their annotation names. Both results are cached in volatile
 * fields, which a change listener clears whenever the extensions change. The lookups by annotation
 * and getAllJamMetas scan values() on every call.
 */
package com.intellij.jpa;

import com.intellij.jam.reflect.JamMemberMeta;
import com.intellij.javaee.utils.JavaeeClass;
import com.intellij.jpa.model.annotations.mapping.JamAttributeBase;
import com.intellij.jpa.model.common.persistence.mapping.AttributeType;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.PsiMember;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class PersistenceAttributesProvider {

  public static final ExtensionPointName<PersistenceAttributesProvider> EP_NAME = ExtensionPointName.create("com.intellij.javaee.jpa.persistenceAttributesProvider");

  static {
    // Clearing both caches makes the next call rebuild them from the current extension list.
    EP_NAME.addChangeListener(() -> { cachedAttributeAnnotations = null; cachedAttributeTypes = null; }, null);
  }

  public abstract AttributeType[] getAttributes();

  /**
   * Null means not yet built. Concurrent first calls may each build a result, and the one assigned
   * last is kept.
   */
  static volatile Set<String> cachedAttributeAnnotations = null;
  static volatile Iterable<AttributeType> cachedAttributeTypes = null;

  public static Iterable<AttributeType> values() {
    // Reads the field once into a local, so a reset by the listener between the check and the
    // return cannot yield null.
    final Iterable<AttributeType> cached = cachedAttributeTypes;
    if (cached != null) return cached;
    final List<AttributeType> result = new ArrayList<>();
    for (PersistenceAttributesProvider provider : EP_NAME.getExtensionList()) {
      ContainerUtil.addAll(result, provider.getAttributes());
    }
    // Duplicates across providers are kept.
    return cachedAttributeTypes = result;
  }

  @NotNull
  public static Set<String> getAttributeAnnotations() {
    final Set<String> cached = cachedAttributeAnnotations;
    if (cached != null) {
      return cached;
    }
    // A HashSet drops repeated names; addAllNotNull skips null entries.
    Set<String> annos = new HashSet<>();
    for (AttributeType t : values()) {
      ContainerUtil.addAllNotNull(annos, t.getAttributeAnnotations());
    }
    return cachedAttributeAnnotations = annos;
  }

  @Nullable
  public static AttributeType getAttributeType(@NotNull String annoFqn) {
    // Returns the first type in values() order whose annotation matches the name, or null if none
    // does.
    for (AttributeType t : values()) {
      final JavaeeClass anno = t.getAttributeAnnotation();
      if (anno != null && anno.isFqn(annoFqn)) {
        return t;
      }
    }
    return null;
  }

  public static Set<JamMemberMeta<PsiMember, ? extends JamAttributeBase>> getAllJamMetas() {
    // LinkedHashSet keeps first-seen order and drops repeats. The set is rebuilt on each call, not
    // cached.
    Set<JamMemberMeta<PsiMember, ? extends JamAttributeBase>> metas = new LinkedHashSet<>();
    for (AttributeType attributeType : values()) {
      ContainerUtil.addAll(metas, attributeType.getJamMetas());
    }
    return metas;
  }

  @Nullable
  public static AttributeType getAnnotationAttributeType(AttributeType attribute) {
    final JavaeeClass anno = attribute.getAttributeAnnotation();
    if (anno == null) return null;
    for (AttributeType type : PersistenceAttributesProvider.values()) {
      if (anno.equals(type.getAttributeAnnotation())) {
        return type;
      }
    }
    return null;
  }
}
