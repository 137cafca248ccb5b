/*
 * A download-list row that carries only a text string.
 */
package com.solvilix.biz.base.download.components.download.view.item

class DownloadTextItem : DownloadItemBase() {
    var text: String = ""
}
