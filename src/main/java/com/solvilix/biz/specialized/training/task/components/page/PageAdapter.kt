/*
 * Feeds a ViewPager from a list of VModelTaskPage, handing page view creation and teardown to host
 * callbacks.
 */
package com.solvilix.biz.specialized.training.task.components.page

import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup

class PageAdapter(
        private val createViewAction: (ViewGroup, VModelTaskPage) -> View,
        private val destoryViewAction: () -> Unit
) : PagerAdapter() {
    private val taskPages: MutableList<VModelTaskPage> = mutableListOf()

    /**
     * Replaces the whole list. Since getItemPosition is not overridden, pages already on screen
     * keep their views after the notify.
     */
    fun setTaskPages(taskPageList:List<VModelTaskPage>){
        taskPages.clear()
        taskPages.addAll(taskPageList)
        notifyDataSetChanged()
    }

    /**
     * instantiateItem returns the page view itself, so comparing the view with the object is
     * enough.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    override fun getCount(): Int {
        return taskPages.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        return createViewAction(container, taskPages[position]).apply {
            container.addView(this)
        }
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // The callback gets no position or view, only a signal that a page is leaving.
        destoryViewAction()
        container.removeView(`object` as View)
    }
}
