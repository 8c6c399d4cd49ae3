/*
 * Holds one regex match as its start offset, end offset and matched text.
 */
package com.valrivio.fuzeapp.ui.ngchat.helper

data class RegexMatchData(val start: Int, val end: Int, val text: String)
