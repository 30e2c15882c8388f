/*
 * Adds a field, and optionally its getter and setter, to a Java class by inserting text into the
 * file's document rather than building PSI. Offsets come from PSI ranges read before any edit. The
 * accessors go in first, at the class's end, so a field offset that lies before them still holds.
 * Imports are added last, against the edited text.
 */
package com.intellij.jpa.jpb.model.psibuilder.pojobean

import com.intellij.jpa.jpb.model.psibuilder.common.PsiMemberInsertionPlace
import com.intellij.lang.java.JavaLanguage
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiJavaFile
import com.intellij.psi.PsiMember
import com.intellij.psi.util.PropertyUtilBase

/** How a bean class is written: with getters and setters for its fields, or fields only. */
class PojoBeanConfiguration(val accessors: Boolean) {
  companion object {
    /** Accessors when the class has a getter for one of its fields already. */
    @JvmStatic
    fun guessForPsiClass(psiClass: PsiClass) = PojoBeanConfiguration(psiClass.fields.any { field ->
      psiClass.methods.any { PropertyUtilBase.isSimplePropertyGetter(it) && PropertyUtilBase.getPropertyNameByGetter(it) == field.name }
    })
  }
}

/** Adds members to a Java class by rewriting the class's text, imports included. */
class PojoBeanWriter private constructor() {
  companion object {
    /**
     * Null for any non-Java element, so callers must check before writing.
     */
    @JvmStatic
    fun getInstance(element: PsiElement): PojoBeanWriter? = if (element.language == JavaLanguage.INSTANCE) PojoBeanWriter() else null
  }

  fun addAttribute(configuration: PojoBeanConfiguration, psiClass: PsiClass, field: PojoBeanField, place: PsiMemberInsertionPlace) {
    val file = psiClass.containingFile as PsiJavaFile
    val document = FileDocumentManager.getInstance().getDocument(file.virtualFile)
    val text = document.text
    val members: List<PsiMember> = psiClass.fields.toList() + psiClass.methods.toList()
    val firstMember = members.minByOrNull { it.textRange.startOffset }
    // Copies the leading whitespace of the earliest member's line, or uses two spaces when the
    // class has none.
    val indent = firstMember?.let { indentOf(text, it.textRange.startOffset) } ?: "  "
    val offset = when {
      place.after != null -> place.after.textRange.endOffset
      // The newline that ends the line before the member, so the block sits on its own lines above
      // it.
      place.before != null -> lineStart(text, place.before.textRange.startOffset) - 1
      place.first || members.isEmpty() -> text.indexOf('{', psiClass.nameIdentifier!!.textRange.endOffset) + 1
      else -> members.maxOf { it.textRange.endOffset }
    }
    val type = field.type.name
    // With annotation javax.persistence.Column, field age of type int and indent "  ", this gives
    // "  @Column\n  private int age;".
    val block = field.annotations.joinToString("") { "$indent@${it.substringAfterLast('.')}\n" } + "${indent}private $type ${field.name};"
    if (configuration.accessors) {
      val property = field.name.replaceFirstChar { it.uppercaseChar() }
      val end = psiClass.textRange.endOffset - 1
      // Goes just before the newline that starts the closing brace's line, after the body's last
      // line.
      document.insertString(lineStart(text, end) - 1, "\n\n${indent}public $type get$property() {\n$indent${indent}return ${field.name};\n$indent}\n" +
                                                   "\n${indent}public void set$property($type ${field.name}) {\n$indent${indent}this.${field.name} = ${field.name};\n$indent}")
    }
    document.insertString(offset, if (place.first || members.isEmpty()) "\n$block\n" else "\n\n$block")
    // Only dotted names outside java.lang need an import.
    val imports = (field.annotations + field.type.externalFullName).filter { it.contains('.') && !it.startsWith("java.lang.") }
    // Skips names already imported; \Q...\E matches the name literally.
    addImports(document, imports.filter { !Regex("^import\\s+\\Q$it\\E\\s*;", RegexOption.MULTILINE).containsMatchIn(document.text) })
  }

  private fun addImports(document: com.intellij.openapi.editor.Document, imports: List<String>) {
    if (imports.isEmpty()) return
    val text = document.text
    val last = Regex("^import\\s+[^;]+;[ \\t]*$", RegexOption.MULTILINE).findAll(text).lastOrNull()
    // Without imports, the new ones follow the package line after a blank line; with neither, they
    // open the file.
    val anchor = last ?: Regex("^package\\s+[^;]+;[ \\t]*$", RegexOption.MULTILINE).find(text)
    val lines = imports.distinct().joinToString("") { "import $it;\n" }
    if (anchor == null) document.insertString(0, lines + "\n")
    else document.insertString(anchor.range.last + 1, (if (last == null) "\n\n" else "\n") + lines.removeSuffix("\n"))
  }

  /**
   * Index just after the last newline before the offset, or 0 on the first line, since lastIndexOf
   * gives -1.
   */
  private fun lineStart(text: String, offset: Int) = text.lastIndexOf('\n', offset - 1) + 1

  private fun indentOf(text: String, offset: Int) = text.substring(lineStart(text, offset), offset).takeWhile { it == ' ' || it == '\t' }
}
