/*
 * Builds the request URL for a JCE request by mapping the struct's class to an API path and
 * prefixing the chosen server domain. getApiInterface takes the class of the first struct in a
 * list, looks it up through getServerInterface and appends the result to getServerDomain(). A null
 * or empty list, or one whose head is null, yields just the domain. The domain comes from a system
 * property when it is set, otherwise from the application's server key or the TLog debug flag.
 */
package com.tencent.grobot.presenter.config;

import com.qq.taf.jce.JceStruct;
import com.tencent.grobot.GRobotApplication;
import com.tencent.grobot.common.TLog;
import com.tencent.grobot.presenter.jce.AskReq;
import com.tencent.grobot.presenter.jce.FilterReq;
import com.tencent.grobot.presenter.jce.GiftRequest;
import com.tencent.grobot.presenter.jce.InitReq;
import com.tencent.grobot.presenter.jce.LikesReq;
import com.tencent.grobot.presenter.jce.LogReq;
import com.tencent.grobot.presenter.jce.QueryHotQuestionReq;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 接口地址配置
 *
 */
public class ServerConfig {

  /**
   * Keyed by exact runtime class and filled once in the static block below; subclasses or unlisted
   * request types find no entry.
   */
  private static Map<Class<? extends JceStruct>, String> cmdMap = new ConcurrentHashMap<Class<? extends JceStruct>, String>();

  static {
    cmdMap.put(InitReq.class, "/api/xiaoyue/init");
    cmdMap.put(AskReq.class, "/api/xiaoyue/ask");
    cmdMap.put(FilterReq.class, "/api/xiaoyue/helper/filter");
    cmdMap.put(LogReq.class, "/api/xiaoyue/helper/log");
    cmdMap.put(GiftRequest.class, "/api/xiaoyue/gift/get");
    cmdMap.put(LikesReq.class, "/api/xiaoyue/likes");
    cmdMap.put(QueryHotQuestionReq.class, "/api/xiaoyue/question/hot");
  }

  public static String getApiInterface(List<JceStruct> list) {
    Class<? extends JceStruct> key = getApiInterfaceName(list);
    if (key != null) {
      // Only the first struct decides the path, so a list mixing request types is routed by its
      // head.
      return getServerDomain() + getServerInterface(key);
    }
    return getServerDomain();
  }

  /**
   * 获取请求数据的类
   *
   * @param list
   * @return
   */
  public static Class<? extends JceStruct> getApiInterfaceName(List<? extends JceStruct> list) {

    if (list != null && list.size() > 0) {
      JceStruct jce = list.get(0);
      if (jce != null) {
        return jce.getClass();
      }
    }
    return null;
  }

  /**
   * 获取服务器域请求地址
   *
   * @return
   */
  public static String getServerDomain() {
    // The setting grobot.server.domain (a system property) points every request at another server.
    String domain = System.getProperty("grobot.server.domain", "https://prod.service.example");
    // The staging domain is chosen only when the property is unset and either the server key is 1
    // or TLog reports server debug; an explicitly set property always wins.
    if (System.getProperty("grobot.server.domain") == null && (GRobotApplication.getInstance().getServerKey() == 1 || TLog.isServerDebug())) {
      domain = "https://staging.service.example";
    }

    return domain;
  }

  /**
   * 根据请求数据的类选择请求接口
   *
   * @param className
   * @return
   */
  public static String getServerInterface(Class<? extends JceStruct> className) {
    // A null class returns an empty string, while a non-null class missing from cmdMap returns
    // null from the map lookup.
    if (className != null) {
      return cmdMap.get(className);
    }
    return "";
  }

}
