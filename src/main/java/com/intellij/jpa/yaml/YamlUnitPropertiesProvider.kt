/*
 * Reads persistence-unit settings from YAML files of a module and its dependencies, giving one
 * Properties set per file name. A file counts when the top-level mapping of its first document
 * holds at least one framework-specific key. Each key found there is read as a single-line value,
 * has default URL values substituted and is stored under its JPA-notation name. The result is
 * cached on the module and dropped on any YAML PSI change.
 */
package com.intellij.jpa.yaml

import com.intellij.jpa.PersistenceUnitPropertiesProvider
import com.intellij.jpa.model.implicit.FrameworkSpecificUnitOptions
import com.intellij.jpa.model.implicit.substituteDefaultUrlValues
import com.intellij.jpa.model.implicit.toJpaNotation
import com.intellij.openapi.module.Module
import com.intellij.openapi.module.ModuleUtilCore
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.ModificationTracker
import com.intellij.psi.PsiManager
import com.intellij.psi.search.FileTypeIndex
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.psi.util.CachedValueProvider
import com.intellij.psi.util.CachedValuesManager
import java.util.ArrayDeque
import java.util.Properties
import java.util.Queue
import org.jetbrains.yaml.YAMLFileType
import org.jetbrains.yaml.YAMLLanguage
import org.jetbrains.yaml.psi.YAMLFile
import org.jetbrains.yaml.psi.YAMLMapping
import org.jetbrains.yaml.psi.YAMLPsiElement
import org.jetbrains.yaml.psi.YAMLScalarText
import org.jetbrains.yaml.psi.YAMLValue

class YamlUnitPropertiesProvider : PersistenceUnitPropertiesProvider {
    companion object {
        /**
         * A key segment equal to this matches the first entry of a mapping, whatever that entry's
         * name is.
         */
        private const val ANY_NAME = "*"
    }

    override fun getPropertyProfiles(module: Module): Map<String, Properties> {
        return CachedValuesManager.getManager(module.project).getCachedValue(module) {
            CachedValueProvider.Result.create(
                getSuitableFiles(module).map { topLevelMapping ->
                    topLevelMapping.containingFile.name to Properties().apply {
                        putAll(collectPropertyKeysToValues(topLevelMapping).filterValues { it != null })
                    }
                }.toMap(), getYamlModificationTracker(module.project)
            )
        }
    }

    private fun getSuitableFiles(module: Module): List<YAMLMapping> {
        return FileTypeIndex.getFiles(YAMLFileType.YML, GlobalSearchScope.moduleWithDependenciesScope(module))
            .asSequence()
            .filter { it.isValid }
            .mapNotNull {
                PsiManager.getInstance(module.project).findFile(it)
                    ?.viewProvider?.getPsi(YAMLLanguage.INSTANCE) as? YAMLFile
            }
            .mapNotNull { it.documents.firstOrNull()?.topLevelValue as? YAMLMapping }
            .filter { hasAnySuitableKey(it) }
            .toList()
    }

    private fun hasAnySuitableKey(yamlMapping: YAMLMapping): Boolean {
        return FrameworkSpecificUnitOptions.allKeyValuesSet.keys.any { findElementByKeyParts(yamlMapping, it) != null }
    }

    private fun collectPropertyKeysToValues(node: YAMLMapping): Map<String, String> {
        return FrameworkSpecificUnitOptions.allKeyValuesSet
            .let {
                it.keys.asSequence().mapNotNull { frameworkSpecificKey ->
                    findElementByKeyParts(node, frameworkSpecificKey)?.let { found ->
                        val valueWithSubstitutedVariables = substituteDefaultUrlValues(
                            value = asSingleLineString(found),
                            module = ModuleUtilCore.findModuleForPsiElement(node)
                        )
                        Pair(
                            toJpaNotation(frameworkSpecificKey),
                            valueWithSubstitutedVariables
                        )
                    }
                }.toMap()
            }
    }

    private fun findElementByKeyParts(mapping: YAMLMapping, key: String): YAMLPsiElement? {
        // The dotted key becomes a queue of segments, e.g. a.b.c gives a, b, c, and one segment is
        // consumed per mapping level.
        return findElementByKey(mapping, ArrayDeque<String>().apply { addAll(key.split(".")) })
    }

    private fun findElementByKey(mapping: YAMLValue?, key: Queue<String>): YAMLPsiElement? {
        var current: YAMLValue? = mapping

        var remainingQueue: Queue<String> = key

        // Returns the value reached once the last segment is used. A missing key, or a non-mapping
        // value met before the path ends, gives null. For a.*.c on {a: {x: {c: 1}}} it goes to a,
        // then x, then returns 1.
        while (current is YAMLMapping && remainingQueue.isNotEmpty()) {
            val curKey = remainingQueue.poll()!!

            current = (if (curKey == ANY_NAME)
                current.keyValues.firstOrNull()?.value
            else
                current.getKeyValueByKey(curKey)?.value) ?: return null

            if (remainingQueue.isEmpty()) {
                return current
            }
        }
        return null
    }

    private fun asSingleLineString(value: YAMLPsiElement): String {
        return if (value is YAMLScalarText) {
            // Newlines, tabs and every space, even one inside the value, are removed, so a value
            // split over lines joins into one string.
            value.textValue.filter { it != '\n' && it != '\t' }.filterNot { it == ' ' }.trim()
        } else {
            // Any other element keeps its raw source text, only trimmed.
            value.text.trim()
        }
    }

    private fun getYamlModificationTracker(project: Project): ModificationTracker {
        // Limiting the tracker to YAML means edits in other languages leave the cache intact.
        return PsiManager.getInstance(project).modificationTracker
            .forLanguage(YAMLLanguage.INSTANCE)
    }
}
