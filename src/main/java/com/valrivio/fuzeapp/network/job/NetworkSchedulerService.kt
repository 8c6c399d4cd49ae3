/*
 * Keeps presence up to date after network reconnects while a scheduled job is running. schedule
 * queues the job; onStartJob registers a ConnectivityReceiver, which reports changes to
 * onNetworkConnectionChanged, and onStopJob unregisters it. The file name given here lets Java
 * callers reach schedule as NetworkScheduledService.schedule(context).
 */
@file:JvmName("NetworkScheduledService")

package com.valrivio.fuzeapp.network.job

import android.app.job.JobInfo
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.app.job.JobService
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import com.valrivio.fuzeapp.communication.presence.PresenceManager
import com.valrivio.fuzeapp.data.util.LogUtils
import com.valrivio.fuzeapp.util.PresenceUtil

class NetworkSchedulerService : JobService(), ConnectivityReceiverListener {

    companion object {
        val LOGGER = LogUtils.getInstance()
        val TAG: String = NetworkSchedulerService::class.java.simpleName
    }

    private lateinit var connectivityReceiver: ConnectivityReceiver

    override fun onCreate() {
        super.onCreate()
        // Created once per service so that the same instance is registered in onStartJob and
        // unregistered in onStopJob.
        connectivityReceiver = ConnectivityReceiver(this)
    }

    /**
     * Only a reconnect while do-not-disturb is active does anything, and then preferences are
     * reloaded before presence is refreshed; disconnects are only logged.
     */
    override fun onNetworkConnectionChanged(isConnected: Boolean) {
        val presenceManager = PresenceManager.getInstance(applicationContext)
        LOGGER.info(TAG, "onNetworkConnectionChanged: isConnected=$isConnected | dnd=${PresenceUtil.isDoNotDisturbModeActive()}")
        if (isConnected) {
            if (PresenceUtil.isDoNotDisturbModeActive()) {
                presenceManager.refreshPreference()
                presenceManager.refreshPresence()
            }
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // If the service is started directly rather than as a job, the system does not recreate it
        // after killing it.
        return START_NOT_STICKY
    }

    override fun onStartJob(params: JobParameters?): Boolean {
        // Returning true keeps the job running, so the receiver stays registered until the system
        // stops the job.
        registerReceiver(connectivityReceiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
        return true
    }

    override fun onStopJob(params: JobParameters?): Boolean {
        try {
            // Throws IllegalArgumentException if the receiver was never registered; the exception
            // is caught and logged.
            unregisterReceiver(connectivityReceiver)
        } catch (e: IllegalArgumentException) {
            LOGGER.error(TAG, "Cannot stop NetworkSchedulerServive Job", e)
        }
        // Returning true asks the scheduler to run the job again later.
        return true
    }

}

/**
 * Schedules NetworkSchedulerService to start at once and listen for connectivity changes; a job
 * already scheduled is replaced.
 */
fun schedule(context: Context) {
    // Runs no sooner than 1000 ms and no later than 2000 ms after scheduling; the fixed id 0 is
    // why a new call replaces the earlier job.
    val job = JobInfo.Builder(0, ComponentName(context, NetworkSchedulerService::class.java))
        .setMinimumLatency(1000)
        .setOverrideDeadline(2000)
        .build()
    (context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler).schedule(job)
}
