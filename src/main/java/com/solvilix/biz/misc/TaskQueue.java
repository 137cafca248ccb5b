package com.solvilix.biz.misc;

import java.util.concurrent.LinkedBlockingQueue;

/** The work queue of the picture list's image loader: load tasks in the order they were asked for. */
public class TaskQueue extends LinkedBlockingQueue<Runnable> {
}
