/*
 * Forwards history reads, saves and attribute updates to one shared AnswerTable, re-creating it
 * whenever the field is null.
 */
package com.tencent.grobot.db;

import com.tencent.grobot.common.model.BaseNode;
import com.tencent.grobot.core.IService;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述 数据库服务
 */
public class DBService implements IService{
	
	/**
	 * Package-private and created with the service; each method below rebuilds it on demand.
	 */
	AnswerTable answerTable = new AnswerTable();
    public ArrayList<BaseNode> getDatasFromDB(int offSet,int limit,String accountId, long pTime) {

        return  answerTable == null ? (answerTable = new AnswerTable()).getDatasFromDB(offSet, limit, accountId, pTime):answerTable.getDatasFromDB(offSet,limit,accountId, pTime);
    }


    public void saveDatasToDB(String accountId, List<BaseNode> models) {
    	if (answerTable == null) {
    		answerTable = new AnswerTable();
    	}
    	// The table's return value is dropped here.
    	answerTable.saveDatasToDB(accountId, models);
    }
    
    public int update(String pNewsId,String pAttr,String status){
    	// Returns the table's result: the changed row count, 0, or -1 on failure.
    	return answerTable == null ?           (answerTable = new AnswerTable()).update(pNewsId, pAttr, status):answerTable.update(pNewsId, pAttr, status);
    }
}
