/*
 * Forwards UI action reports to a LogService looked up from GRobotManager by its simple class
 * name, using module and click codes from StConst; when no such service is registered the report
 * is silently dropped.
 */
package com.tencent.grobot.ui;

import com.tencent.grobot.GRobotManager;
import com.tencent.grobot.log.LogService;

public class LogBridge {
    /**
     * MODULE_ID_ values belong in moduleId and CLICK_ID_ values in clickId; INTERVAL_TYPE_ values
     * reuse the same small numbers (1 appears in all three groups), so codes from different groups
     * must not be mixed.
     */
    public interface StConst {
        public static final int CLICK_ID_ACTION = 2;
        public static final int CLICK_ID_CLOSE = 3;
        public static final int CLICK_ID_EXPOSURE = 1;
        public static final int INTERVAL_TYPE_FLOW = 4;
        public static final int INTERVAL_TYPE_MAIN = 1;
        public static final int INTERVAL_TYPE_SIMULATOR = 5;
        public static final int INTERVAL_TYPE_TIPS = 2;
        public static final int INTERVAL_TYPE_VIDEO = 3;
        public static final int MODULE_ID_ACCESS_TIME = 27;
        public static final int MODULE_ID_GIFT = 10;
        public static final int MODULE_ID_HISTROY = 21;
        public static final int MODULE_ID_HOT = 30;
        public static final int MODULE_ID_INTRO = 31;
        public static final int MODULE_ID_MAIN = 1;
        public static final int MODULE_ID_SIMULATOR = 15;
        public static final int MODULE_ID_TIPS = 8;
        public static final int MODULE_ID_TOOL = 2;
        public static final int MODULE_ID_VIDEO = 9;
        public static final int MODULE_ID_VOICE = 29;
        public static final int MODULE_ID_WIN = 13;
    }

    /**
     * All three arguments are passed to reportAction unchanged.
     */
    public static void report(int moduleId, int clickId, String extension) {
        LogService service = (LogService) GRobotManager.getInstance().getServices(LogService.class.getSimpleName());
        if (service != null) {
            service.reportAction(moduleId, clickId, extension);
        }
    }
}
