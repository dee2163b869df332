/*
 * Isread declares no members; RemarkBean carries an instance as isread.
 */
package com.prinetra.gardener.component_remark_teacher.bean

class Isread {

}
