package com.solvilix.biz.base.ktx

/**
 * 当 T1, T2 都不为null时执行一段逻辑
 * @param bothNotNull - lambda 表达式
 * 可以简单的取代 if 条件判断不为空再执行，比如:
 * if (a != null && b != null) doSomething()
 */
@SuppressWarnings("IfThenToElvis")
inline fun <T1 : Any, T2 : Any> ifBothNotNull(
    p1: T1?,
    p2: T2?,
    bothNotNull: (p1: T1, p2: T2) -> Unit
) {
    if (p1 != null && p2 != null) bothNotNull(p1, p2)
}
