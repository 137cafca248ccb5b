package com.solvilix.biz.exam.plan.common.api.model

import com.solvilix.base.http.Model

/**
 * 视频资源
 */
 data class VideoMetaData(
        val id: String = "",                                     //Id
        val coverImageUrls: List<String> = emptyList(),          //封面图片链接
        val title: String = "",                                  //标题
        val level: Int = 1,                                      //视频等级
        val description: String = "",                            //描述
        val videoType: Int = 1,                                  //视频类型
        val status: Int = 0,                                     //状态
        val videoUrls: List<String> = emptyList(),               //视频文件链接
        val createDate: String = "",                             //创建日期
        val process: Long = 0L,                                  //进度
        val coverImageName: String = "",                         //封面图片文件名
        val videoName: String = ""
): Model()
