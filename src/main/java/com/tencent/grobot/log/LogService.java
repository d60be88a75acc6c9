/*
 * Action reporting: each reportAction call builds one JSON object holding moduleId, clickId and
 * extension. It sends that object alone, as a one-item list, through the PresenterService
 * registered with GRobotManager.
 */
package com.tencent.grobot.log;

import com.tencent.grobot.GRobotManager;
import com.tencent.grobot.presenter.PresenterService;

import org.json.JSONObject;

import java.util.Collections;

/**
 * 行为上报服务：每次上报交给PresenterService发往服务器
 */
public class LogService implements com.tencent.grobot.core.IService {

    public LogService() {
    }

    public void reportAction(int moduleId, int clickId, String extension) {
        PresenterService presenter = (PresenterService) GRobotManager.getInstance()
                .getServices(PresenterService.class.getSimpleName());
        // Without a registered PresenterService, the report is dropped silently.
        if (presenter == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("moduleId", moduleId);
            json.put("clickId", clickId);
            json.put("extension", extension == null ? "" : extension);
            presenter.reportActionInfo(Collections.singletonList(json.toString()), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
