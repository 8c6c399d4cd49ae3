/*
 * Sends broadcasts that set or clear the voice help commands tagged with this app's package on the
 * com.realwear.wearhf receiver, and forwards content-description setup to a top-level function.
 */
package com.valrivio.fuzeapp.util.realwear

import android.content.Context
import android.content.Intent
import android.view.View
import java.util.ArrayList
import java.util.Collections

object RealWearUtils {
    @JvmStatic
    fun addHelpCommands(context: Context, commands: Array<String>) {
        val commandsList: ArrayList<String> = ArrayList()
        // The array is copied because putStringArrayListExtra takes an ArrayList.
        Collections.addAll(commandsList, *commands)
        val intent = Intent("com.realwear.wearhf.intent.action.UPDATE_HELP_COMMANDS")
        intent.putStringArrayListExtra(
            "com.realwear.wearhf.intent.extra.HELP_COMMANDS",
            commandsList
        )
        intent.putExtra("com.realwear.wearhf.intent.extra.SOURCE_PACKAGE", context.packageName)
        context.sendBroadcast(intent)
    }

    @JvmStatic
    fun clearHelpCommands(context: Context) {
        // Clearing is the same broadcast with an empty list.
        addHelpCommands(context, arrayOf())
    }

    @JvmStatic
    fun setRwContentDescription(view: View, description: Int) {
        // The fully qualified name calls the top-level function, not this method, which would
        // recurse.
        com.valrivio.fuzeapp.util.realwear.setRwContentDescription(view, description)
    }
}
