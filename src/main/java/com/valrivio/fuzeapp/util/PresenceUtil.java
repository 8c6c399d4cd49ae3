package com.valrivio.fuzeapp.util;

import com.valrivio.fuzeapp.base.FuzeApplication;
import com.valrivio.fuzeapp.communication.presence.PresenceManager;
import com.valrivio.fuzeapp.domain.model.presence.Presence;
import com.valrivio.fuzeapp.domain.model.presence.QuietMode;
import com.valrivio.fuzeapp.domain.model.presence.type.Status;

/**
 * The signed-in user's own presence, as PresenceManager last received or set it.
 */
public class PresenceUtil {

  private PresenceUtil() {
  }

  private static Presence getUserPresence() {
    return PresenceManager.getInstance(FuzeApplication.getContext()).getUserPresence();
  }

  /**
   * The custom message the user set, or "" when there is none.
   */
  public static String getPresenceMessage() {
    Presence presence = getUserPresence();
    return presence != null && presence.getDescription() != null ? presence.getDescription() : "";
  }

  /**
   * Whether the user's presence carries the do-not-disturb tag; false until a presence is known.
   */
  public static boolean isDoNotDisturbModeActive() {
    Presence presence = getUserPresence();
    return presence != null && presence.isDNDactive();
  }

  /** The quiet days/hours of the user's preference, null until a preference is known. */
  public static QuietMode getQuietMode() {
    Presence presence = getUserPresence();
    return presence != null ? presence.getQuietMode() : null;
  }

  /** The time zone stored in the user's preference, null until one is known. */
  public static String getTimezone() {
    return PresenceManager.getInstance(FuzeApplication.getContext()).getTimezone();
  }

  /**
   * OFFLINE until a presence is known.
   */
  public static Status getPresenceStatus() {
    Presence presence = getUserPresence();
    return presence != null && presence.getStatus() != null ? presence.getStatus() : Status.OFFLINE;
  }
}
