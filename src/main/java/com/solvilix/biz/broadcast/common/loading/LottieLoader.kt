/*
 * Shows and hides a looping Lottie loading animation on a view the caller supplies. showLoading
 * reloads the asset on every call, while hideLoading only changes visibility and never stops or
 * cancels playback.
 */
package com.solvilix.biz.broadcast.common.loading

import com.airbnb.lottie.LottieAnimationView
import com.solvilix.biz.base.ktx.setVisible

object LottieLoader {
    /**
     * showLoading
     * @param lottieView LottieAnimationView
     */
    fun showLoading(lottieView: LottieAnimationView) {
        lottieView.setVisible(true)
        lottieView.setAnimation("biz_broadcast/lottie/loading/broadcast_loading.json")
        lottieView.loop(true)
        lottieView.playAnimation()
    }

    /**
     * hideLoading
     * @param lottieView LottieAnimationView
     */
    fun hideLoading(lottieView: LottieAnimationView) {
        lottieView.setVisible(false)
    }
}
