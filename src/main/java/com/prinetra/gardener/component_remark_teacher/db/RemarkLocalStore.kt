/*
 * Keeps locally saved weekly remarks in a greenDAO table, keyed by class, student, teacher, type,
 * week and yid. deleteRemarks, saveRemark and findRemark each build their query from those same
 * six properties and then act on the matching rows. saveRemark inserts or updates a row, and
 * findRemark returns a row only when its stored JSON model matches the caller's.
 */
package com.prinetra.gardener.component_remark_teacher.db

import com.blankj.utilcode.util.LogUtils
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.prinetra.gardener.common_work_teacher.application.TeacherApplication
import com.prinetra.gardener.common_work_teacher.bean.greendao.DaoSession
import com.prinetra.gardener.common_work_teacher.bean.greendao.RemarkLocal
import com.prinetra.gardener.common_work_teacher.bean.greendao.RemarkLocalDao

object RemarkLocalStore {

    /**
     * Both fields are set when the object is first accessed; the !! makes that initialisation
     * throw if the application has no DaoSession yet.
     */
    private var daoSession: DaoSession? = TeacherApplication.daoSession
    private var remarkLocalDao: RemarkLocalDao? = daoSession!!.remarkLocalDao

    fun deleteRemarks(week:String,type:String,class_id:String,stu_id:String,teacher_id:String,yid:String){
        // typeDesc only labels the log lines: "0" is per-child remarks, "1" is unified remarks,
        // and any other type leaves it blank.
        var typeDesc = ""
        when(type){
            "0" ->typeDesc = "逐个点评"
            "1" ->typeDesc = "统一点评"
            else ->{}
        }
        // A null query result ends the method quietly, as does an empty one below; otherwise every
        // matching row is removed in a single deleteInTx transaction.
        val remarkLocals = remarkLocalDao!!.queryBuilder().where(RemarkLocalDao.Properties.Class_id.eq(class_id),
                RemarkLocalDao.Properties.Stu_id.eq(stu_id),
                RemarkLocalDao.Properties.Teacher_id.eq(teacher_id),
                RemarkLocalDao.Properties.Type.eq(type),
                RemarkLocalDao.Properties.Week.eq(week),
                RemarkLocalDao.Properties.Yid.eq(yid)
        ).build().list()?:return
        if (remarkLocals.isEmpty()) return
        LogUtils.d("评语数据库:"+typeDesc+":点评删除成功")
        remarkLocalDao!!.deleteInTx(remarkLocals)
    }

    fun saveRemark(newBean:RemarkLocal){
        var typeDesc:String = ""
        when(newBean.type){
            "0" ->typeDesc = "逐个点评"
            "1" ->typeDesc = "统一点评"
            else ->{}
        }
        LogUtils.json(Gson().toJson(newBean))
        val remarkLocals = remarkLocalDao!!.queryBuilder().where(RemarkLocalDao.Properties.Class_id.eq(newBean.class_id),
                                                           RemarkLocalDao.Properties.Stu_id.eq(newBean.stu_id),
                                                           RemarkLocalDao.Properties.Teacher_id.eq(newBean.teacher_id),
                                                           RemarkLocalDao.Properties.Type.eq(newBean.type),
                                                           RemarkLocalDao.Properties.Week.eq(newBean.week),
                                                           RemarkLocalDao.Properties.Yid.eq(newBean.yid)
                                                            ).build().list()
        // No stored row for this key, so newBean itself is inserted as a new record.
        if (remarkLocals == null || remarkLocals.isEmpty()) {
            remarkLocalDao!!.insert(newBean)
        }else if (remarkLocals.size == 1) {
            // Exactly one match: only currentJsonModel and contentJson are copied onto the stored
            // row, so its id and key fields are kept, and that row is updated.
            val bean: RemarkLocal = remarkLocals[0]
            bean.currentJsonModel = newBean.currentJsonModel
            bean.contentJson = newBean.contentJson
            remarkLocalDao!!.update(bean)
            LogUtils.d("评语数据库:"+typeDesc+":跟新保存的内容")
        }else{
            LogUtils.d("评语数据库:"+typeDesc+":每个评语尽然有多个记录")
        }
    }

    fun findRemark(week:String,type:String,class_id:String,stu_id:String,teacher_id:String,yid:String,json:String) :RemarkLocal?{
        var typeDesc = ""
        when(type){
            "0" ->typeDesc = "逐个点评"
            "1" ->typeDesc = "统一点评"
            else ->{}
        }
        val remarkLocals = remarkLocalDao!!.queryBuilder().where(RemarkLocalDao.Properties.Class_id.eq(class_id),
                                                           RemarkLocalDao.Properties.Stu_id.eq(stu_id),
                                                           RemarkLocalDao.Properties.Teacher_id.eq(teacher_id),
                                                           RemarkLocalDao.Properties.Type.eq(type),
                                                           RemarkLocalDao.Properties.Week.eq(week),
                                                           RemarkLocalDao.Properties.Yid.eq(yid)
                                                            ).build().list()
        if (remarkLocals == null || remarkLocals.isEmpty()) return null
        if (remarkLocals.size == 1){
            // Both strings must parse to JSON objects, otherwise the cast throws. Gson compares
            // the objects by members, not text, so {"a":1,"b":2} matches a saved {"b":2,"a":1};
            // any difference in keys or values returns null instead of the cached row.
            val currentjsonData = JsonParser().parse(json) as JsonObject
            val savedJsonData = JsonParser().parse(remarkLocals[0].currentJsonModel) as JsonObject
            if (currentjsonData == savedJsonData){
                LogUtils.d("评语数据库:"+typeDesc+":查找到了内容")
                return remarkLocals[0]
            }else{
                LogUtils.d("评语数据库:"+typeDesc+":查找到了内容但模型不一致")
            }
        }else{
            LogUtils.d("评语数据库:"+typeDesc+":查找到了多条记录")
        }
        return null
    }
}
