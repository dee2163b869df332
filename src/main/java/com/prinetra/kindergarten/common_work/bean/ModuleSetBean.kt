/*
 * Holds each module's permission flags as strings and answers whether a module allows copy, save
 * or share. The three companion checks use the same lookup. Each scans every list in the map and
 * ignores the map's keys. It stops at the first bean whose module_id equals the enum's code, then
 * compares the relevant flag with "1". A module with no bean anywhere in the map counts as
 * allowed.
 */
package com.prinetra.kindergarten.common_work.bean

class ModuleSetBean {
    var id: String? = null

    /**
     * 模块ID
     */
    var module_id: String? = null

    /**
     * 模块名称
     */
    var module_name: String? = null

    /**
     * 是否可复制：1允许，0不允许
     */
    var is_copy: String? = null

    /**
     * 是否可保存，1允许，0不允许
     */
    var is_save: String? = null

    /**
     * 是否显示分享按钮，1显示，0不显示
     */
    var is_share: String? = null

    /**
     * Gives each module the two-digit string code that is matched against module_id; matching is
     * exact, so "5" never equals "05".
     */
    enum class ModuleSetType(val module_id: String, desc: String?) {
        Album("05", "班级圈"),
        Baby("25", "宝宝课堂"),
        Course("10", "每周课堂"),
        Hwk("09", "亲子作业"),
        Growth("08", "成长档案"),
        Notice("03", "校园通知"),
        Web("27", "微官网"),
        Warn("16", "叮嘱管理"),
        Cook("06", "每周食谱"),
        Office("04", "内部办公"),
        Leave("20", "学生请假"),
        Check("01", "学生考勤"),
        Remark("07", "每周评语"),
        MCheck("13", "晨检管理"),
        Bus("17", "校车管理"),
        ManagerStudent("15", "学生管理"),
        RemakeCard("18", "补卡管理"),
        Contact("11", "通讯录"),
        Store("26", "积分商城")
    }

    companion object {
        fun canCopy(
            moduleSetBeanMap: Map<String, List<ModuleSetBean>>,
            moduleSetType: ModuleSetType
        ): Boolean {
            for (entry in moduleSetBeanMap) {
                val moduleSetBeanList = entry.value
                for (moduleSetBean in moduleSetBeanList) {
                    if (moduleSetBean.module_id == moduleSetType.module_id) {
                        // The first match wins even if later lists hold the same module_id. A null
                        // or "0" flag gives false, so is_copy "0" on module "05" makes
                        // canCopy(map, Album) false.
                        return moduleSetBean.is_copy == "1"
                    }
                }
            }

            // Reached for an empty map or when no bean has this code, so copying is permitted by
            // default.
            return true
        }

        fun canSave(
            moduleSetBeanMap: Map<String, List<ModuleSetBean>>,
            moduleSetType: ModuleSetType
        ): Boolean {
            for (entry in moduleSetBeanMap) {
                val moduleSetBeanList = entry.value
                for (moduleSetBean in moduleSetBeanList) {
                    if (moduleSetBean.module_id == moduleSetType.module_id) {
                        return moduleSetBean.is_save == "1"
                    }
                }
            }

            // Same default as canCopy: unknown modules may be saved.
            return true
        }

        fun canShare(
            moduleSetBeanMap: Map<String, List<ModuleSetBean>>,
            moduleSetType: ModuleSetType
        ): Boolean {
            for (entry in moduleSetBeanMap) {
                val moduleSetBeanList = entry.value
                for (moduleSetBean in moduleSetBeanList) {
                    if (moduleSetBean.module_id == moduleSetType.module_id) {
                        return moduleSetBean.is_share == "1"
                    }
                }
            }

            // Unknown modules show the share button.
            return true
        }
    }
}
