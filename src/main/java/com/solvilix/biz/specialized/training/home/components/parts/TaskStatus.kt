package com.solvilix.biz.specialized.training.home.components.parts

/**
 * Chooses each row's status label or icon and its click callback.
 */
enum class TaskStatus {
    // 未开始
    TASK_START,
    // 进行中
    TASK_CONTINUE,
    // 今日完成
    TASK_FINISH,
    // 完成全部
    TASK_FINISH_ALL
}
