/*
 * Sends a command type and value for a device to the SendCommandToFG web service and keeps the raw
 * reply for returnState. It does not map status codes to messages, so the caller gets the service
 * text itself.
 */
package com.peltera.NewestGps2014_Google_LinkOO.logic;

import android.content.Context;
import android.util.Log;

import com.peltera.NewestGps2014_Google_LinkOO.model.WebServiceProperty;
import com.peltera.NewestGps2014_Google_LinkOO.util.WebService;

import java.util.LinkedList;
import java.util.List;

public class SendCommandToFGDAL {
    private String result;
    private String resultStr;

    /**
     * Stores the reply in result; returnState returns null until this has run.
     */
    public void returnSendCommandToFG(Context context, int DeviceID, String CmdType, String CmdValue) {
        result = SendCommandToFG(context, DeviceID, CmdType, CmdValue);
    }

    /**
     * Here the parameters, not fields, feed the request, so this method does not depend on any
     * earlier assignment.
     */
    private String SendCommandToFG(Context context, int DeviceID, String CmdType, String CmdValue) {
        WebService ws = new WebService(context, "SendCommandToFG");
        List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
        list.add(new WebServiceProperty("DeviceID", DeviceID));
        list.add(new WebServiceProperty("CmdType", CmdType));
        list.add(new WebServiceProperty("CmdValue", CmdValue));
        Log.i("SendCommandToFG","请求参数：DeviceID="+DeviceID+",CmdType="+CmdType+",CmdValue="+CmdValue);
        ws.SetProperty(list);
        String result = ws.Get("SendCommandToFGResult");
        Log.i("SendCommandToFG","请求返回："+result);
        return result;
    }

    /** 返回请求结果 */
    public String returnState() {
        return result;
    }
}
