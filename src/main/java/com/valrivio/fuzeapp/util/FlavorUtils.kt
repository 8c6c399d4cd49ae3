/*
 * Reports which build flavor the app was compiled as by comparing BuildConfig.FLAVOR with fixed
 * names; at most one check can be true.
 */
package com.valrivio.fuzeapp.util

import com.valrivio.fuzeapp.BuildConfig

object FlavorUtils{
    @JvmStatic
    fun isWM(): Boolean{
        return BuildConfig.FLAVOR == "wm"
    }
    @JvmStatic
    fun isRW(): Boolean{
        return BuildConfig.FLAVOR == "rw"
    }
    @JvmStatic
    fun isMDM(): Boolean{
        return BuildConfig.FLAVOR == "mdm"
    }
    @JvmStatic
    fun isFuze(): Boolean{
        return BuildConfig.FLAVOR == "fuze"
    }
}
