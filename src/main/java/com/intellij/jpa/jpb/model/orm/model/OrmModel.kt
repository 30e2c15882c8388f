package com.intellij.jpa.jpb.model.orm.model

import com.intellij.jpa.jpb.model.core.util.Fqn
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiMember
import com.intellij.psi.SmartPsiElementPointer

/** An entity (or mapped superclass, or embeddable) of an ORM unit. */
interface OrmEntity {
  val name: String
  val attributes: List<OrmEntityAttribute>
  val parent: OrmEntity?

  /** The class (or other element) that declares the entity. */
  val navigationElement: PsiElement
  val classPsiPointer: SmartPsiElementPointer<PsiClass>?
  val ormFramework: OrmFramework
}

/** A persistent attribute of an [OrmEntity]. */
interface OrmEntityAttribute {
  val name: String
  val isId: Boolean
  val typeFqn: Fqn
  val associationCardinality: AssociationCardinality?
  val isTransient: Boolean
  val isEmbedded: Boolean
  val psiMemberPointer: SmartPsiElementPointer<PsiMember>?
  val ormFramework: OrmFramework
  val isValid: Boolean
  val navigationElement: PsiElement

  enum class AssociationCardinality { ONE_TO_ONE, MANY_TO_ONE, ONE_TO_MANY, MANY_TO_MANY }
}

/** A unit of an ORM framework: its entities and the data source they are stored in. */
abstract class OrmUnit : OrmUnitProperties {
  abstract val ormFramework: OrmFramework
  abstract val name: String
  abstract val description: String
  abstract val detectedEntities: List<OrmEntity>
  open val entities: List<OrmEntity>
    get() = detectedEntities
}

/** The settings chosen for a unit in its settings dialog. */
class OrmUnitSettings(val defaultDataSourceId: String?)

/** A unit whose settings can be changed. */
abstract class OrmModifiableUnit : OrmUnit() {
  /** What the settings dialog chose last, or null while it has not been closed with OK. */
  var unitSettings: OrmUnitSettings? = null

  open fun setDefaultDataSourceId(value: String?) {
    unitSettings = OrmUnitSettings(value)
  }
}
