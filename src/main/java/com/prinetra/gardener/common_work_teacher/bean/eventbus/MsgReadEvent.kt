/*
 * Declares an empty class with no fields or behaviour, so its instances carry no data.
 */
package com.prinetra.gardener.common_work_teacher.bean.eventbus

class MsgReadEvent
