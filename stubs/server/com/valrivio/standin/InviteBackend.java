/*
 * STAND-IN: not the real invite service. Records each guest invitation (no e-mail is sent) and
 * makes the invited guest a user of the stand-in (Warden source "application_invitation"), so
 * the guest can be added to a conversation.
 */
package com.valrivio.standin;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** POST invite/guests {"firstName", "lastName", "email", "conversationId"?}: answers the guest's "entityId". */
final class InviteBackend {

    private final Accounts mAccounts;
    private final List<JsonObject> mInvites = new ArrayList<>();

    InviteBackend(Accounts accounts) {
        mAccounts = accounts;
    }

    synchronized StandInServer.Reply handle(StandInServer.Request request) throws IOException {
        JsonObject inviter = mAccounts.userOfToken(request.bearer);
        if (inviter == null) {
            return StandInServer.Reply.error(401, 401, "Invalid or expired token");
        }
        if (!request.is("POST", "guests")) {
            return StandInServer.Reply.error(404, 404, "No such invite call");
        }
        JsonObject invite = request.json();
        for (String field : new String[]{"firstName", "lastName", "email"}) {
            if (!invite.has(field) || invite.get(field).getAsString().trim().isEmpty()) {
                return StandInServer.Reply.error(400, 400, field + " is required");
            }
        }
        String email = invite.get("email").getAsString().trim();
        JsonObject guest = mAccounts.user(email);
        if (guest == null) {
            guest = mAccounts.addGuest(email, invite.get("firstName").getAsString().trim(), invite.get("lastName").getAsString().trim());
        }
        invite.addProperty("inviter", inviter.get("accountName").getAsString());
        invite.addProperty("entityId", "user:" + guest.get("userId").getAsString());
        mInvites.add(invite);
        return StandInServer.Reply.plain(200, invite);
    }

    /** The invitations sent so far, oldest first. */
    synchronized List<JsonObject> invites() {
        return new ArrayList<>(mInvites);
    }
}
