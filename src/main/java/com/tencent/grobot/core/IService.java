package com.tencent.grobot.core;

/**
 * 服务接口
 */

public interface IService {

}
