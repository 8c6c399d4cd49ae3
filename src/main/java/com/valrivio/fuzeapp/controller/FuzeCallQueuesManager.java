package com.valrivio.fuzeapp.controller;

import com.valrivio.fuzeapp.data.util.LogUtils;

/** Call queues (contact center) of the signed-in user: the log the queue code writes to. */
public class FuzeCallQueuesManager {

    public static final LogUtils LOGGER = LogUtils.getInstance();
    public static final String TAG = LogUtils.makeLogTag(FuzeCallQueuesManager.class);
}
