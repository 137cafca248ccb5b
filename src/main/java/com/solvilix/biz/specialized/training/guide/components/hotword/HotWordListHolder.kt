/*
 * Shows a scrollable list of hot words under a fixed header row, and plays a word's pronunciation
 * when its sound icon is tapped. onViewInflated builds the animation switcher, the downloader and
 * the multi-type adapter, so it must run before bindViewModel or playAudio use them. A sound tap
 * fires the trace callback, points the animation at the tapped icon, and hands a request to the
 * shared downloader, whose listener switches the icon between animated and static. Search, add and
 * forget taps go straight to the host's callbacks, and scroll stops are reported separately.
 */
package com.solvilix.biz.specialized.training.guide.components.hotword

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.solvilix.biz.base.ktx.inflate2
import com.solvilix.biz.base.view.component.BaseViewComponent
import com.solvilix.biz.common.utils.StorageUtils
import com.solvilix.biz.misc.image.AnimationSwitcher
import com.solvilix.biz.misc.media.MediaDownloader
import com.solvilix.biz.specialized.training.R
import com.solvilix.biz.specialized.training.guide.components.hotword.adapter.HotWordHeadAdapter
import com.solvilix.biz.specialized.training.guide.components.hotword.adapter.HotWordItemAdapter
import com.solvilix.tools.media.MediaRequest
import com.solvilix.tools.media.log.Md5Util
import me.drakeet.multitype.MultiTypeAdapter
import java.io.File

class HotWordListHolder(
    context: Context,
    parent: ViewGroup,
    private val audioPlayTraceAction: () -> Unit,
    private val listSlideTraceAction: () -> Unit,
    private val wordSearchAction: (View, String) -> Unit,
    private val wordAddClickAction: (Long) -> Unit,
    private val wordForgetAction: (Long) -> Unit
) : BaseViewComponent<List<VModelHotWordItem>>(context, parent, view = parent.inflate2(R.layout.biz_specialized_training_component_hot_word_list)) {

    private lateinit var adapter: MultiTypeAdapter

    private lateinit var animImageViewHelper: AnimationSwitcher

    /**
     * Shared by every row's sound icon; stopAudio cancels through this same instance.
     */
    private lateinit var audioPlayer: MediaDownloader

    /**
     * Handed to the adapter and rebuilt in place on each bind, so the adapter keeps the same list
     * reference.
     */
    private val items = mutableListOf<VModelHotWordBase>()

    override fun onViewInflated() {
        rootView.run {
            animImageViewHelper = AnimationSwitcher(
                this@HotWordListHolder.context,
                R.drawable.biz_specialized_training_anim_play_sound,
                R.drawable.biz_specialized_training_icon_word_list_sound_play_three
            )
            audioPlayer = MediaDownloader(this@HotWordListHolder.context)
            // Complete, stopped and error all restore the static image, so a finished or failed
            // download leaves the icon still.
            audioPlayer.setListener(object : MediaDownloader.DownloadListener2 {
                override fun onStart() {
                    animImageViewHelper.startAnimation()
                }

                override fun onProgress(downloaded: Long, total: Long) {
                }

                override fun onComplete() {
                    animImageViewHelper.showStaticImage()
                }

                override fun onStopped() {
                    animImageViewHelper.showStaticImage()
                }

                override fun onError() {
                    animImageViewHelper.showStaticImage()
                }

            })

            adapter = MultiTypeAdapter().apply {
                register(VModelHotWordHead::class.java, HotWordHeadAdapter())
                // The item adapter takes four callbacks in order: sound tap with a Pair whose
                // first element is used as the file name and second as the URL list, word search,
                // add by vocabulary id, and forget by learning id.
                register(VModelHotWordItem::class.java, HotWordItemAdapter({ view: View, urlObject: Pair<String, List<String>> ->
                    audioPlayTraceAction()
                    playAudio(view, urlObject)
                }, { view: View, word: String ->
                    wordSearchAction(view, word)
                }, { vocabularyId: Long ->
                    wordAddClickAction(vocabularyId)
                }, { learningId: Long ->
                    wordForgetAction(learningId)
                }))
            }

            findViewById<RecyclerView>(R.id.word_list_rv)!!.run {
                layoutManager = LinearLayoutManager(this@HotWordListHolder.context)
                adapter = this@HotWordListHolder.adapter
            }
        }
    }

    private fun playAudio(view: View, urlObject: Pair<String, List<String>>) {
        // The target is reset on every call, so the switcher animates whichever icon was tapped
        // last; the tapped view must be an ImageView.
        animImageViewHelper.setTarget(view as ImageView)
        // The first pair element names the file and, hashed with MD5, keys the location, so a
        // given name always yields the same file and key.
        MediaRequest.Builder()
            .addUrls(urlObject.second)
            .setFile(File(
                StorageUtils.getPublicDirectory(context, 1, "specialized_training"),
                urlObject.first
            ))
            .setLocation(StorageUtils.getPublicDirectory(context, 8, "specialized_training"), Md5Util.md5(urlObject.first))
            .build().run {
                audioPlayer.startDownload(this)
            }
    }

    override fun onViewReady() {
        rootView.findViewById<RecyclerView>(R.id.word_list_rv)!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // report once scrolling has come to rest
                when (newState) {
                    0 -> listSlideTraceAction()
                }
            }
        })
    }

    fun bindViewModel(viewModel: List<VModelHotWordItem>) {
        items.clear()
        // The header goes first, so adapter positions are one past the input list's indexes; an
        // empty input still shows the header.
        items.add(VModelHotWordHead)
        items.addAll(viewModel)
        adapter.items = items
        // A full refresh, since the whole list is rebuilt.
        adapter.notifyDataSetChanged()
    }

    fun stopAudio() {
        audioPlayer.cancel()
    }
}
