/*
 * Holds the chat nodes shown in the conversation as one list. addChatItem appends without limit.
 * addChatItems trims the oldest entries only once the list is already over MAX_SIZE.
 */
package com.tencent.grobot.presenter.business;

import com.tencent.grobot.common.model.BaseNode;

import java.util.ArrayList;

public class ChatItemCache {

  private static final int MAX_SIZE = 100;
  private ArrayList<BaseNode> chatItems = null;

  public ChatItemCache() {
    chatItems = new ArrayList<BaseNode>();
  }

  /**
   * 增加数据
   */
  public int addChatItem(BaseNode node) {
    if (chatItems != null && node != null) {
      chatItems.add(node);
    }
    return getSize();
  }

  /**
   * 增加数据
   */
  public void addChatItems(ArrayList<BaseNode> items) {
    if (chatItems != null && items != null && items.size() > 0) {
      // Trimming starts only when the list already exceeds 100, and it removes as many oldest
      // items as are being added, capped at the current size. For example, 120 items plus 5 new
      // ones drops 5 and then adds 5, leaving 120.
      if (getSize() > MAX_SIZE) {
        int size = items.size() < getSize() ? items.size() : getSize();
        // 移除最早的数据
        for (int i = 0; i < size; i++) {
          chatItems.remove(0);
        }
      }
      chatItems.addAll(items);
    }
  }

  /**
   * 清空数据
   */
  public void clear() {
    if(getSize() > 0) {
      chatItems.clear();
    }
  }

  public ArrayList<BaseNode> getChatItems() {
    // Returns the list itself, so anything the caller changes in it changes the cache.
    return chatItems;
  }

  public int getSize() {
    return chatItems == null ? 0 : chatItems.size();
  }
}
