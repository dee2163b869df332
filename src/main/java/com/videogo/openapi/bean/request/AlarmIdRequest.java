/*
 * Request bean that carries one alarm id. The id stays null until setAlarmId is called.
 */
package com.videogo.openapi.bean.request;

import com.videogo.openapi.annotation.HttpParam;
import com.videogo.openapi.bean.BaseRequest;

public class AlarmIdRequest extends BaseRequest
{
    /**
     * The annotation ties this field to the parameter name alarmId.
     */
    @HttpParam(name = "alarmId")
    private String alarmId;
    
    public String getAlarmId() {
        return this.alarmId;
    }
    
    public void setAlarmId(final String alarmId) {
        this.alarmId = alarmId;
    }
}
