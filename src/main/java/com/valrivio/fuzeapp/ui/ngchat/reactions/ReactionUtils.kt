/*
 * Keeps a list of the user's frequently used reactions and applies reaction changes to chat
 * messages. computeFrequentlyUsed updates the recents list in place: it bumps or inserts the
 * chosen emoji, evicts one entry when the list goes over its cap, and sorts by frequency. react
 * first changes the message's local reaction list. It then sends the same add or remove to the
 * chat service under the emoji's alias and logs it to analytics. If an add finds the reaction
 * count already at 99 or more, it shows a limit dialog instead.
 */
package com.valrivio.fuzeapp.ui.ngchat.reactions

import android.content.Context
import com.valrivio.fuzeapp.R
import com.valrivio.fuzeapp.data.preference.SettingManager
import com.valrivio.fuzeapp.data.service.NetworkManager
import com.valrivio.fuzeapp.domain.model.chat.message.Entity
import com.valrivio.fuzeapp.domain.model.chat.message.Message
import com.valrivio.fuzeapp.domain.model.chat.message.Reaction
import com.valrivio.fuzeapp.domain.model.chat.request.Operation
import com.valrivio.fuzeapp.domain.model.chat.request.ReactionRequest
import com.valrivio.fuzeapp.ui.ngchat.model.NGChatItem
import com.valrivio.fuzeapp.ui.ngchat.reactions.models.ReactionEmoji
import com.valrivio.fuzeapp.ui.ngchat.reactions.reaction_search.ReactionReader
import com.valrivio.fuzeapp.ui.ngchat.util.NGChatUtil
import com.valrivio.fuzeapp.ui.widget.dialog.FuzeMaterialDialog
import com.valrivio.fuzeapp.util.mixpanels.MixPanelManager
import java.util.concurrent.TimeUnit

object ReactionUtils {


    /**
     * Uses ReactionReader.MAX_RECENTS as the cap.
     */
    fun computeFrequentlyUsed(
        selectedReaction: ReactionEmoji,
        frequentlyUsed: ArrayList<ReactionEmoji>,
        currentTimestamp: Long
    ): ArrayList<ReactionEmoji> {
        return computeFrequentlyUsed(
            selectedReaction,
            frequentlyUsed,
            currentTimestamp,
            ReactionReader.MAX_RECENTS
        )
    }

    /**
     * The passed list itself is changed and returned, not a copy.
     */
    fun computeFrequentlyUsed(
        selectedReaction: ReactionEmoji,
        frequentlyUsed: ArrayList<ReactionEmoji>,
        currentTimestamp: Long,
        maxRecents: Int
    ): ArrayList<ReactionEmoji> {
        frequentlyUsed.apply {
            // A new emoji is added with its own frequency and only gets the current timestamp. For
            // a known emoji, the entry already in the list is updated rather than the passed
            // object.
            if (this.none {
                    it == selectedReaction
                }) {
                selectedReaction.lastUseTimestamp = currentTimestamp
                this.add(selectedReaction)
            } else {
                this.first {
                    it == selectedReaction
                }.apply {
                    frequency++
                    lastUseTimestamp = currentTimestamp
                }
            }
            // Eviction runs only when the size exceeds maxRecents, and it removes one
            // entry. Candidates are entries unused for over 7 days, or all entries if there are
            // none. The lowest frequency goes, and ties go to the oldest timestamp because
            // minByOrNull keeps the first entry of the sorted list.
            if (this.size > maxRecents) {
                // For example, with maxRecents 2 and a list of A (frequency 3, used 8 days ago)
                // and B (frequency 1, used 1 day ago), adding C makes the size 3. A is the only
                // stale entry, so A is removed despite its higher frequency.
                val timeThreshold = TimeUnit.DAYS.toMillis(7L)
                this.asSequence().filter {
                    currentTimestamp - it.lastUseTimestamp > timeThreshold
                }.toCollection(ArrayList()).let {
                    it
                }.run {
                    if (isNotEmpty()) {
                        sortedBy {
                            it.lastUseTimestamp
                        }.minByOrNull {
                            it.frequency
                        }
                    } else {
                        this@apply.sortedBy {
                            it.lastUseTimestamp
                        }.minByOrNull { it.frequency }
                    }
                }.let {
                    this.remove(it)
                }
            }
            // sortByDescending is stable, so entries with equal frequency keep their earlier
            // order.
            this.sortByDescending { it.frequency }
        }.run {
            return this
        }
    }

    /**
     * The local message is changed before the network request is sent. If no alias can be
     * resolved, no request or analytics event follows, but the local change stays.
     */
    fun react(context: Context?, operation: Operation, reaction: ReactionInterface, ngChatItem: NGChatItem<*>, source: String) {
        // Removal is always allowed, while an add is refused once the count reaches 99.
        if (reaction.count < 99 || operation == Operation.remove) {

            // This is the current user's entity in this reaction, or null if the user is not among
            // its entities.
            val entity: Entity? = reaction.entities.firstOrNull {
                it.entityId == NGChatUtil.getNGUserEntityId()
            }

            when (operation) {
                Operation.remove -> {
                    // When the count is 1, the whole reaction is dropped from the message.
                    // Otherwise only the current user's entity is removed, and nothing is removed
                    // if that entity is absent.
                    if (reaction.count == 1) {
                        ngChatItem.getMessage<Message>().reactions.remove(reaction)
                    } else {
                        entity?.let {
                            reaction.entities.remove(it)
                        }
                    }
                }
                else -> {
                    ngChatItem.getMessage<Message>().apply {
                        // If the message's reaction list is null, nothing changes locally, but the
                        // request below is still sent.
                        if (ngChatItem.getMessage<Message>().reactions != null && reaction.count < 99) {
                            // When a reaction with the same emoji exists, the user's entity goes
                            // into the passed reaction's entities, and the add's non-null result
                            // stops the elvis branch. When none exists, a new reaction holding
                            // only the user's entity is appended.
                            reactions.firstOrNull {
                                it.emojiUnicode == reaction.emojiUnicode
                            }?.run {
                                reaction.entities.add(
                                    Entity(
                                        NGChatUtil.getNGUserEntityId(),
                                        SettingManager.getInstance().getWardenAccountConfig().getWardenTenantKey()
                                    )
                                )
                            } ?: reactions.add(Reaction(reaction.emojiUnicode, arrayListOf(
                                Entity(
                                    NGChatUtil.getNGUserEntityId(),
                                    SettingManager.getInstance().getWardenAccountConfig().getWardenTenantKey()
                                )
                            )))

                        }
                    }
                }
            }

            (reaction.alias ?: ReactionReader.getAliasFromUnicode(reaction.emojiUnicode))?.apply {

                // The request names the conversation and the message by the chat item's
                // conversationId and id.
                NetworkManager.getInstance().chatService.changeReactions(
                        ngChatItem.conversationId,
                        ngChatItem.id,
                        ReactionRequest(this, operation)
                )
                MixPanelManager.getInstance().trackReactions(operation.name, source, this)
            }


        } else {
            // With a null context the refusal is silent.
            context?.let {
                FuzeMaterialDialog.with(it).setMessage(R.string.reactions_limit_participant_message)
                    .show()
            }
        }
    }
}
