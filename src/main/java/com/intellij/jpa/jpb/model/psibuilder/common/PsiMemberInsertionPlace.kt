package com.intellij.jpa.jpb.model.psibuilder.common

import com.intellij.psi.PsiMember

/** Where a new member goes in a class: after [after], else before [before], else first ([first]) or last. */
class PsiMemberInsertionPlace(val after: PsiMember?, val before: PsiMember?, val first: Boolean)
