package com.solvilix.biz.base.download.components.download.view.item

/**
 * 下载相关列表项的基类数据
 *
 */
open class DownloadItemBase
