/*
 * Keeps the newest items up to a fixed size using Guava's EvictingQueue, which drops the oldest
 * element when a full queue gets a new one. getItems returns a new list, newest first. For
 * example, with size 3, adding a, b, c, d leaves b, c, d, and getItems gives d, c, b.
 */
package com.valrivio.fuzeapp.util;

import com.google.common.collect.EvictingQueue;
import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.List;
import java.util.Queue;

public class LimitedFIFOQueue<T> {

  private Queue<T> queue;

  public LimitedFIFOQueue(final int backHistorySize) {
    this.queue = EvictingQueue.create(backHistorySize);
  }

  public void add(T url) {
    // Null is skipped because EvictingQueue rejects null elements.
    if (url != null)
      queue.add(url);
  }

  public void addAll(final List<T> list) {
    queue.addAll(list);
  }

  public void clear() {
    queue.clear();
  }

  public boolean contains(T key) {
    return queue.contains(key);
  }

  public List<T> getItems() {
    List<T> list = Lists.newArrayList(queue.iterator());
    Collections.reverse(list);
    return list;
  }

  public boolean isEmpty() {
    return queue.isEmpty();
  }

  public void remove(T url) {
    queue.remove(url);
  }
}
