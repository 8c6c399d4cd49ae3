/*
 * STAND-IN: not the real Rolodex service. Answers the organization-user lookup the app makes after
 * sign-in (RolodexInterface.getOrganizationUser).
 */
package com.valrivio.standin;

import com.google.gson.JsonObject;

import java.io.IOException;

/** Rolodex: the organization directory. Every call needs a live Warden token. */
final class RolodexBackend {

    private final Accounts mAccounts;

    RolodexBackend(Accounts accounts) {
        mAccounts = accounts;
    }

    StandInServer.Reply handle(StandInServer.Request request) throws IOException {
        JsonObject user = mAccounts.userOfToken(request.bearer);
        if (user == null) {
            return StandInServer.Reply.error(401, 401, "Invalid or expired token");
        }
        if (request.is("GET", "organizations", null, "user", null)) {
            String organization = request.path.get(1);
            String userId = request.path.get(3);
            boolean ownOrganization = "mine".equals(organization)
                    || user.get("tenantKey").getAsString().equals(organization);
            if (ownOrganization && ("me".equals(userId) || user.get("userId").getAsString().equals(userId))) {
                return StandInServer.Reply.data(user.getAsJsonObject("profile").deepCopy());
            }
            return StandInServer.Reply.error(404, 404, "No such user in this organization");
        }
        return StandInServer.Reply.error(404, 404, "No such rolodex call");
    }
}
