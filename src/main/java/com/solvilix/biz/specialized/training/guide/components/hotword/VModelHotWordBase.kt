package com.solvilix.biz.specialized.training.guide.components.hotword

import com.solvilix.base.http.Model

/**
 * A row of the hot-word list: the head, then one item per word.
 */
abstract class VModelHotWordBase : Model()

/**
 * The list's head row; it shows only the layout's own label.
 */
object VModelHotWordHead : VModelHotWordBase()
