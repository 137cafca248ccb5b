package com.solvilix.words.learning.study.manager.tip;

import java.io.Serializable;

/**
 * desc: 有提示需求
 */
public interface ITipable extends Serializable{
}
