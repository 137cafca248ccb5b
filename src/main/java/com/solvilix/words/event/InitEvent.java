package com.solvilix.words.event;

import com.solvilix.model.Event;

/**
 * 当init接口返回错误信息，通知相应的Fragment进行错误处理/界面更新
 */
public class InitEvent extends Event {

}
