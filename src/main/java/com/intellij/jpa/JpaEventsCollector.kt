/*
 * Records feature-usage counter events in the "jpa.usages" statistics group. Its one event logs
 * which SetupDatasourceResult a datasource setup fix ended with, for a given project. The group,
 * field and event are registered once, when the object is first initialized.
 */
package com.intellij.jpa

import com.intellij.internal.statistic.eventLog.EventLogGroup
import com.intellij.internal.statistic.eventLog.events.EnumEventField
import com.intellij.internal.statistic.eventLog.events.EventFields
import com.intellij.internal.statistic.eventLog.events.EventId1
import com.intellij.internal.statistic.service.fus.collectors.CounterUsagesCollector
import com.intellij.openapi.project.Project

import kotlin.jvm.JvmStatic

object JpaEventsCollector : CounterUsagesCollector() {
  private val GROUP = EventLogGroup("jpa.usages", 2)

  /**
   * Only constants of SetupDatasourceResult can be reported in the "result" field.
   */
  private val RESULT_FIELD: EnumEventField<SetupDatasourceResult> = EventFields.Enum("result", SetupDatasourceResult::class.java)
  private val SETUP_FIX_EVENT: EventId1<SetupDatasourceResult> = GROUP.registerEvent("datasource.setup.fix", RESULT_FIELD)

  override fun getGroup(): EventLogGroup = GROUP

  @JvmStatic
  fun setupFixFinished(project: Project, option: SetupDatasourceResult) {
    SETUP_FIX_EVENT.log(project, option)
  }
}
