/*
 * Static helpers that turn server question and answer structures into the BaseNode objects the
 * chat view shows. parseAnswer puts an optional timestamp node first, then dispatches each
 * AnswerItem on tpl_type to a builder, and appends an option node last. Flow answers are parsed
 * from the JSON in tool_data into a header row, data rows and column weights, with a jump URL that
 * carries the certificate of the registered PresenterService. QueGenerator hands out increasing
 * order ids for questions across the whole process.
 */
package com.tencent.grobot.presenter.business;

import android.text.TextUtils;

import com.tencent.grobot.GRobotApplication;
import com.tencent.grobot.GRobotManager;
import com.tencent.grobot.common.DataConvert;
import com.tencent.grobot.common.TLog;
import com.tencent.grobot.common.model.AnsComponentNode;
import com.tencent.grobot.common.model.AnsFlowNode;
import com.tencent.grobot.common.model.AnsGiftNode;
import com.tencent.grobot.common.model.AnsOptionNode;
import com.tencent.grobot.common.model.AnsTextNode;
import com.tencent.grobot.common.model.BaseNode;
import com.tencent.grobot.common.model.HotQuNode;
import com.tencent.grobot.common.model.QuTextNode;
import com.tencent.grobot.common.model.TimestampNode;
import com.tencent.grobot.presenter.PresenterService;
import com.tencent.grobot.presenter.jce.AnswerComponent;
import com.tencent.grobot.presenter.jce.AnswerItem;
import com.tencent.grobot.presenter.jce.OptionItem;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataProcessor {

  private static final String TAG = "DataProcessor";
  // 不同消息间隔5分钟显示时间戳
  public static final int MAX_TIME_INTERVAL = 5 * 60 * 1000;
  // 初始时间
  public static final int INVLID_TIME = -1000;

  /**
   * Values of AnswerItem.tpl_type that parseAnswers dispatches on. Any other value adds no node.
   */
  public static final int ANSWER_ITEM_TEXT = 1;
  public static final int ANSWER_ITEM_PIC = 2;
  public static final int ANSWER_ITEM_VIDEO = 3;
  public static final int ANSWER_ITEM_TIP = 4;
  public static final int ANSWER_ITEM_FLOW = 5;
  public static final int ANSWER_ITEM_CONTAINER = 6;
  // 热门提问
  public static final int ANSWER_ITEM_HOT = 7;
  // 礼包
  public static final int ANSWER_ITEM_GIFT = 8;
  // flow数据的type值
  public static final int CHAT_ITEM_TOOL = 30;
  public static final int CHAT_ITEM_TIMESTAMP = 31;

  /**
   * 构建时间戳Node
   * 
   * @param lastTime 上次消息时间
   * @param receivedTime 本次消息时间
   */
  public static BaseNode buildTimeStampNode(long lastTime, long receivedTime) {
    // A node is made when there is no earlier time or the gap is over five minutes. For example,
    // lastTime 0 with receivedTime 300001 gives a node, while 300000 gives null because the test
    // is strictly greater.
    if ((lastTime == INVLID_TIME) || (receivedTime - lastTime > MAX_TIME_INTERVAL)) {
      TimestampNode node = new TimestampNode();
      
      // Stamped with the current clock, not with receivedTime.
      node.timestamp = System.currentTimeMillis();
      if (lastTime == INVLID_TIME) {
        // Only the first message of a conversation, marked by INVLID_TIME, sets this flag.
        node.isShowLatestTime = true;
      }
      return node;
    }
    return null;
  }

  /**
   * 将question转换成本地数据
   */
  public static QuTextNode parseQuestion(String questionId, String text,
      int position, int robotType) {
    QuTextNode node = new QuTextNode();
    node.questionId = questionId;
    node.text = text;
    node.position = position;
    node.robotType = robotType;
    node.quSendingState = QuTextNode.QuSendingState.Sending;
    // Each call takes the next QueGenerator value, so order ids rise across all questions built in
    // the process.
    node.questionOrderId = QueGenerator.get();
    return node;
  }

  /**
   * 将answer转换成本地数据，包含AnsOptionNode
   * 
   * @param answerId
   * @param questionId
   * @param status
   * @param lastTime
   * @param receivedTime
   * @param items
   * @param opitonItems
   */
  public static ArrayList<BaseNode> parseAnswer(String answerId, String questionId,
      byte status, final long lastTime, final long receivedTime,
      ArrayList<AnswerItem> items, ArrayList<OptionItem> opitonItems) {
    ArrayList<BaseNode> nodes = new ArrayList<BaseNode>();
    // The timestamp is added only when there are answer items and always comes first, so an answer
    // with only options gets no timestamp.
    if (items != null && items.size() > 0) {
      BaseNode node = buildTimeStampNode(lastTime, receivedTime);
      if (node != null) {
        nodes.add(node);
      }
      for (AnswerItem item : items) {
        parseAnswers(answerId, questionId, status, item, nodes); 
      }
    }
    // Options are appended after every answer node, so they always end the list.
    if (opitonItems != null && opitonItems.size() > 0) {
      AnsOptionNode node = new AnsOptionNode();
      node.optionItems = opitonItems;
      nodes.add(node);
    }
    return nodes;
  }

  /**
   * 将answer数据转换成Node
   * 
   * @param answerId
   * @param questionId
   * @param status
   * @param item
   * @param nodes
   */
  private static void parseAnswers(String answerId, String questionId, byte status,
      AnswerItem item, ArrayList<BaseNode> nodes) {
    if (item == null || nodes == null) {
      return;
    }
    // An item with no content adds nothing, whatever its type.
    if (item.content == null || item.content.size() <= 0) {
      return;
    }
    // Types not listed here add no node.
    switch (item.tpl_type) {
    case ANSWER_ITEM_TEXT:
      // Text items give one AnsTextNode per component. A null component still adds a node, because
      // buildAnsTextNode never returns null.
      for (AnswerComponent compont : item.content) {
        AnsTextNode node = buildAnsTextNode(answerId, questionId, status, compont);
        nodes.add(node);
      }
      break;
    case ANSWER_ITEM_PIC:
    case ANSWER_ITEM_VIDEO:
    case ANSWER_ITEM_TIP:
    // These four types fold all their components into a single node, which is null when every
    // component is null.
    case ANSWER_ITEM_CONTAINER: {
      BaseNode node = buildAnsComponentNode(item);
      if (node != null) {
        nodes.add(node);
      }
    }
      break;
    case ANSWER_ITEM_FLOW:
      // Flow items give one node per component, and a component is skipped when its builder
      // returns null.
      for (AnswerComponent compont : item.content) {
        BaseNode node = buildAnsFlowNode(compont);
        if (node != null) {
          nodes.add(node);
        }
      }
      break;
    case ANSWER_ITEM_HOT: {
      BaseNode node = buildHotQuNode(item);
      if (node != null) {
        nodes.add(node);
      }
    }
      break;
    case ANSWER_ITEM_GIFT: {
      BaseNode node = buildAnsGifNode(item);
      if (node != null) {
        nodes.add(node);
      }
    }
      break;
    default:
      break;
    }
  }

  private static AnsTextNode buildAnsTextNode(String answerId, String questionId,
      byte status, AnswerComponent compont) {
    AnsTextNode node = new AnsTextNode();
    // For a null component the node is still created and its time initialised, but its ids, status
    // and text are left unset.
    if (compont != null) {
      node.questionId = questionId;
      node.answerId = answerId;
      node.status = status;
      node.parseRichText(compont.text, compont.url, compont.link_word);
    }
    node.initTime();
    return node;
  }
  
  private static AnsComponentNode buildAnsComponentNode(AnswerItem item) {
    if (item == null) {
      return null;
    }
    AnsComponentNode component = new AnsComponentNode();
    for (AnswerComponent compont : item.content) {
      if (compont != null) {
        BaseNode.PicStyleElement ele = new BaseNode.PicStyleElement();
        // A container with an element reads everything from compont.element. Any other type, or a
        // container whose element is null, uses the component's own fields with tpl_type as the
        // type.
        if(item.tpl_type == ANSWER_ITEM_CONTAINER && compont.element != null) {
          ele.type = DataConvert.stringContentTypeToInt(compont.element.content_type);
          ele.coverText = compont.element.name;
          ele.thumbImageUrl = compont.element.card_image;
          ele.imageUrl = compont.element.image;
          ele.actionUrl = compont.element.url;
          ele.resourceId = compont.element.resource_id;
          // For this type the element's content replaces its name as cover text, and the whole
          // component node is marked CHAT_ITEM_TOOL, so one such element is enough to mark it.
          if(ele.type == 5) {
            ele.coverText = compont.element.content;
            component.setNodeType(CHAT_ITEM_TOOL);
          }
        } else {
          
          ele.type = item.tpl_type;
          ele.coverText = compont.name;
          ele.thumbImageUrl = compont.card_image;
          ele.imageUrl = compont.image;
          ele.actionUrl = compont.url;
          ele.resourceId = compont.resource_id;
        }
        // When only a thumbnail is present, it is also used as the full image.
        if (!TextUtils.isEmpty(ele.thumbImageUrl)
            && TextUtils.isEmpty(ele.imageUrl)) {
          ele.imageUrl = ele.thumbImageUrl;
        }
        component.nodeItemList.add(ele);
      }
    }
    // Returns null when every component was null, so parseAnswers adds no node.
    if (component.nodeItemList.size() == 0) {
      return null;
    }
    return component;
  }
  
  /**
   * 构建页面展现type为Flow的Node
   * 
   * @param compont
   */
  private static AnsFlowNode buildAnsFlowNode(AnswerComponent compont) {
    if (compont == null) {
      return null;
    }
    AnsFlowNode node = new AnsFlowNode();
    node.timePeriod = compont.time_period;
    node.name = compont.tool_name;
    node.appIndex = compont.app_index;
    node.history = compont.tool_desc;
    // The URL is built before any JSON is read, so error-only nodes carry it too.
    node.flowListAction = buildUrl(compont.url, node.timePeriod, node.name, node.appIndex);
    List<String> headList = DataConvert.getListFromJson("head", compont.tool_data);
    // Without a "head" list, the node holds a single row with err_msg and is flagged isErrorMsg.
    // It is dropped (null) when err_msg is empty.
    if(headList == null || headList.size() == 0) {
      AnsFlowNode.FlowElement element = buildErrorElement(compont.err_msg);
      if(element != null) {
        node.flowList.add(element);
        node.isErrorMsg = true;
        return node;
      }
      return null;
    }
    AnsFlowNode.FlowElement headEle = new AnsFlowNode.FlowElement();
    headEle.itemList = headList;
    node.flowList.add(headEle);
    // Each data row lists its values in the order of the keys in head_column.
    List<AnsFlowNode.FlowElement> innerList = parseJson("head_column", "list", compont.tool_data);
    if(innerList != null && innerList.size() > 0) {
      node.flowList.addAll(innerList);
    } else {
      // When a header exists but no rows parse, the error row follows the header, and isErrorMsg
      // stays unset.
      AnsFlowNode.FlowElement element = buildErrorElement(compont.err_msg);
      if(element != null) {
        node.flowList.add(element);
      }
    }
    //解析weight的数组
    if(!TextUtils.isEmpty(compont.tool_data)) {
      try {
        JSONObject obj = new JSONObject(compont.tool_data);
        JSONArray wight = obj.optJSONArray("head_column_width");
        if(wight != null && wight.length() > 0) {
          float [] weights = new float[wight.length()];
          for(int i = 0; i < wight.length(); i++) {
            // Entries that are not numbers fall back to weight 1, so [2, "x", 1] gives {2.0, 1.0,
            // 1.0}. A parse failure here is only logged, and the node is still returned.
            weights[i] = (float) wight.optDouble(i, 1);
          }
          node.weights = weights;
        }
      } catch (JSONException e) {
        TLog.d(TAG, "buildAnsFlowNode failed, " + e);
      }
    }
    return node;
  }
  
  public static List<AnsFlowNode.FlowElement> parseJson(String headKey, String jsonKey, String data) {
    // Returns null only for empty data. Any parse error returns whatever list was built so far,
    // which may be empty.
    if(TextUtils.isEmpty(data)) {
      return null;
    }
    List<AnsFlowNode.FlowElement> list = new ArrayList<>();
    try {
      JSONObject obj = new JSONObject(data);
      // getJSONArray throws when either key is missing, and the catch then returns the empty list.
      JSONArray head = obj.getJSONArray(headKey);
      JSONArray rows = obj.getJSONArray(jsonKey);
      for(int i = 0; i < rows.length(); i++) {
        AnsFlowNode.FlowElement element = new  AnsFlowNode.FlowElement();
        JSONObject row = rows.getJSONObject(i);
        List<String> values = new ArrayList<>();
        for(int j = 0; j < head.length(); j++) {
          String key = head.getString(j);
          // getString throws when a row lacks a header key, which stops the loop: with three rows
          // where the second misses a column, only the first row is returned.
          String value = row.getString(key);
          values.add(value);
        }
        element.itemList = values;
        list.add(element);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return list;
  }
  

  public static AnsFlowNode.FlowElement buildErrorElement(String err_msg) {
    // Returns null for an empty message, and callers then add no error row.
    if(!TextUtils.isEmpty(err_msg)) {
      AnsFlowNode.FlowElement element = new AnsFlowNode.FlowElement();
      List<String> values = new ArrayList<>();
      values.add(err_msg);
      element.itemList = values;
      return element;
    }
    return null;
  }



  /**
   * 拼接flow列表的跳转地址
   * 
   * @param appIndex
   */
  private static String buildUrl(String url, int duration, String name,
      String appIndex) {
    String actionUrl = "";
    if (!TextUtils.isEmpty(url)) {
      actionUrl = url;
      // The parameters go after "?" when the URL has none yet, and after "&" otherwise.
      if(!actionUrl.contains("?")) {
        actionUrl += "?";
      } else {
        actionUrl += "&";
      }
      String nameNew = "";
      if(!TextUtils.isEmpty(name)) {
        try {
          // The name is encoded twice, so characters escaped in the first pass are escaped again:
          // "a b" becomes "a+b" and then "a%2Bb".
          nameNew = URLEncoder.encode(name , "utf-8");
          nameNew = URLEncoder.encode(nameNew, "utf-8");
        } catch (Throwable e) {
          // Any encoding failure leaves the title parameter empty instead of failing the whole
          // URL.
          nameNew = "";
        }
      }
      // The service is looked up by its simple class name. When none is registered, the
      // certificate parameter is empty.
      PresenterService service = ((PresenterService)GRobotManager.getInstance().getServices(PresenterService.class.getSimpleName()));
      String certificate = service != null ? service.getCertificate() : "";
      // The tip suffix is appended straight after the separator, followed by the fixed parameters.
      // An empty url skips all of this and returns "".
      actionUrl += GRobotApplication.getInstance().getTipSuffix() + "&certificate=" + certificate + "&apiIndex=" + appIndex + "&timePeriod=" + duration + "&title=" + nameNew;
    }
    return actionUrl;
  }

  private static HotQuNode buildHotQuNode(AnswerItem item) {
    HotQuNode hotQuNode = new HotQuNode();
    // Components that are null or have no questions are skipped, and the method returns null when
    // none remain.
    for (AnswerComponent compont : item.content) {
      if (compont == null) {
        continue;
      }
      if (compont.question == null || compont.question.size() <= 0) {
        continue;
      }
      HotQuNode.HotQuElement hotQue = new HotQuNode.HotQuElement();
      hotQue.title = compont.title;
      hotQue.contentList = compont.question;
      hotQuNode.hotQuItems.add(hotQue);
    }
    if (hotQuNode.hotQuItems.size() == 0) {
      return null;
    }
    return hotQuNode;
  }
  
  private static AnsGiftNode buildAnsGifNode(AnswerItem item) {
    if (item == null) {
      return null;
    }
    AnsGiftNode component = new AnsGiftNode();
    for (AnswerComponent compont : item.content) {
      if (compont != null) {
        BaseNode.PicStyleElement ele = new BaseNode.PicStyleElement();
        // Gift elements take the package name as cover text and keep ams and group ids, which a
        // later obtainGift claim needs.
        ele.type = item.tpl_type;
        ele.thumbImageUrl = compont.card_image;
        ele.imageUrl = compont.image;
        ele.coverText = compont.package_name;
        ele.actionUrl = compont.url;
        ele.amsId = compont.ams_id;
        ele.groupId = compont.group_id;
        if (!TextUtils.isEmpty(ele.thumbImageUrl)
            && TextUtils.isEmpty(ele.imageUrl)) {
          ele.imageUrl = ele.thumbImageUrl;
        }
        component.gifList.add(ele);
      }
    }
    if (component.gifList.size() == 0) {
      return null;
    }
    // initGiftParam runs only after at least one element was added.
    component.initGiftParam();
    return component;
  }

  public static class QueGenerator {
    
    /**
     * getAndIncrement returns the value before adding, so ids start at 1, and concurrent callers
     * each get a distinct value.
     */
    private static AtomicInteger SEQ = new AtomicInteger(1);
    
    public static int get() {
      return SEQ.getAndIncrement();
    }
  }
}
