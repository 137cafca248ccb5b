/*
 * Downloads audio for a set of sentences in parallel. Each StringListHolder pairs a list of
 * candidate URLs with a title. A worker on a five-thread pool turns the title into a sentence key
 * and requests the URLs one after another, stopping at the first that does not fail. doSync blocks
 * on a latch sized to the item count and then shuts the pool down, so an instance can run only
 * once.
 */
package com.solvilix.sentence.sync;

import android.content.Context;

import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.sentence.common.api.audio.SignedRequests;
import com.solvilix.sentence.model.StringListHolder;
import com.solvilix.sentence.util.SentenceKeys;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.lang.StringUtils;

public class AudioDownloadTask extends SyncTask {
	private List<StringListHolder> pendingItems = new ArrayList<>();
	private ExecutorService executor = Executors.newFixedThreadPool(5);

	public AudioDownloadTask(Context context, List<StringListHolder> pendingItems) {
		super(context);
		if (pendingItems != null) {
			this.pendingItems.addAll(pendingItems);
		}
	}

	@Override
	public boolean doSync() throws Exception {
		if (!pendingItems.isEmpty()) {
			int size = pendingItems.size();
			CountDownLatch countDownLatch = new CountDownLatch(size);
			// 并行下载
			for (StringListHolder holder : pendingItems) {
				AudioDownloadWorker w = new AudioDownloadWorker(holder, countDownLatch);
				executor.submit(w);
			}

			// Each worker counts down in a finally block, so this wait ends even when a worker
			// throws.
			countDownLatch.await();
		}
		if (executor != null) {
			executor.shutdownNow();
		}

		// Always true: download failures are not passed back to the caller.
		return true;
	}

	private void downloadWithFallback(final String key, final List<String> urls) {
		if (urls == null || urls.isEmpty() || StringUtils.isBlank(key)) {
			return;
		}

		// Removes the URL from the holder's own list, so each recursive fallback starts at the
		// next candidate. With [a, b], a failure on a retries with [b]; a failure on b then finds
		// the list empty and stops. A blank key or URL also stops the chain.
		final String url = urls.remove(0);
		if (StringUtils.isBlank(url)) {
			return;
		}
		SignedRequests.getInstance().requestSigned(url, key).subscribe(new SBRespHandler<String>() {

			@Override
			public void onFailure(RespException error) {
				downloadWithFallback(key, urls);
			}

		});
	}

	private class AudioDownloadWorker implements Runnable {
		private StringListHolder item;
		private CountDownLatch latch;

		public AudioDownloadWorker(StringListHolder item, CountDownLatch latch) {
			this.item = item;
			this.latch = latch;
		}

		@Override
		public void run() {
			try {
				String key = SentenceKeys.toSentenceKey(item.title);
				downloadWithFallback(key, item.items);
			} finally {
				if (latch != null) {
					latch.countDown();
				}
			}
		}
	}


}
