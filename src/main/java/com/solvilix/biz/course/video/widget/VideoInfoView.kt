/*
 * Inflates the video info layout into a parent and fills it from a VideoIntroModel. The
 * constructor inflates the layout and wires the exercise button, so bind can be called any number
 * of times afterwards. Each bind stores the homework URL that the button later passes to
 * onExerciseClick.
 */
package com.solvilix.biz.course.video.widget

import android.content.Context
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import com.solvilix.biz.base.ktx.getContextColor
import com.solvilix.biz.base.ktx.inflate2
import com.solvilix.biz.base.ktx.setFakeBold
import com.solvilix.biz.base.ktx.setVisible
import com.solvilix.biz.course.R
import org.jetbrains.anko.textColor

class VideoInfoView(
    private val context: Context,
    parent: ViewGroup,
    private val onExerciseClick: ((String) -> Unit)?) {

    private var exerciseUrl: String = ""
    private lateinit var viewRoot: View

    init {
        initViews(parent)
        bindListeners()
    }

    private fun initViews(parent: ViewGroup) {
        // The intro text gets LinkMovementMethod so links in it can be clicked; it is not
        // focusable but stays selectable.
        viewRoot = parent.inflate2(R.layout.biz_course_layout_video_info).apply {
            findViewById<TextView>(R.id.video_info_tv_intro_label)!!.setFakeBold()
            findViewById<TextView>(R.id.video_info_tv_intro)!!.apply {
                movementMethod = LinkMovementMethod.getInstance()
                isFocusable = false
                setTextIsSelectable(true)
                textColor = this@VideoInfoView.context.getContextColor(R.color.biz_course_color_80c24a)
            }
        }
        // Existing children are removed first, so the parent holds only this view.
        parent.removeAllViews()
        parent.addView(viewRoot)
    }

    private fun bindListeners() {
        viewRoot.findViewById<Button>(R.id.video_info_btn_exercise)!!.setOnClickListener {
            // exerciseUrl is read at click time, so the button sends whatever the latest bind
            // stored, or an empty string before any bind.
            onExerciseClick?.invoke(exerciseUrl)
        }
    }

    fun bind(vModelVideoInfo: VideoIntroModel) {
        exerciseUrl = vModelVideoInfo.getHomeworkUrl()
        // A non-blank title is shown in place of the intro label. Otherwise the title is hidden
        // and the label shows only when there is intro text.
        if(vModelVideoInfo.getTitle().isNotBlank()){
            viewRoot.findViewById<TextView>(R.id.video_info_export_intro_title)!!.setFakeBold()
            viewRoot.findViewById<TextView>(R.id.video_info_export_intro_title)!!.setVisible(true)
            viewRoot.findViewById<TextView>(R.id.video_info_export_intro_title)!!.text = vModelVideoInfo.getTitle()
            viewRoot.findViewById<TextView>(R.id.video_info_tv_intro_label)!!.visibility = View.GONE
        }else{
            viewRoot.findViewById<TextView>(R.id.video_info_tv_intro_label)!!.setVisible(
                vModelVideoInfo.getIntro().isNotBlank()
            )
            viewRoot.findViewById<TextView>(R.id.video_info_export_intro_title)!!.visibility = View.GONE
        }
        viewRoot.findViewById<TextView>(R.id.video_info_tv_intro)!!.setVisible(vModelVideoInfo.getIntro().isNotBlank())
        // The exercise area shows only when the homework URL is non-blank.
        viewRoot.findViewById<FrameLayout>(R.id.video_info_layout_exercise)!!.setVisible(vModelVideoInfo.getHomeworkUrl().isNotBlank())
        viewRoot.findViewById<TextView>(R.id.video_info_tv_intro)!!.text = vModelVideoInfo.getIntro()
    }
}
