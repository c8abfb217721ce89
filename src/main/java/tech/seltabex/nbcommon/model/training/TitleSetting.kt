/*
 * Holds a title setting's type, team id and value, each of them nullable.
 */
package tech.seltabex.nbcommon.model.training

data class TitleSetting(val settingType: String?,val teamId: Long?,val value: String?)
