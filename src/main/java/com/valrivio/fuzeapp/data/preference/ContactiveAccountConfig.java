/*
 * Persists Contactive account data in SharedPreferences and caches part of it in memory: a cloud
 * revision, a last-session timestamp and a ContactiveUserPresenter stored as Gson JSON. The
 * revision and presenter getters read preferences only while their cache is empty, and each setter
 * writes through the editor with apply and then refreshes the cache. getServiceId searches the
 * cached presenter only, so it finds nothing until getContactiveUserPresenter or
 * setContactiveUserPresenter has filled that cache.
 */
package com.valrivio.fuzeapp.data.preference;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.valrivio.fuzeapp.domain.model.contactive.ContactiveUserPresenter;
import com.valrivio.fuzeapp.domain.model.contactive.Device;
import com.valrivio.fuzeapp.domain.model.contactive.Service;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class ContactiveAccountConfig extends TransientSettings {
    private static final String CONTACTIVE_CLOUD_REVISION = "contactive.cloud.revision";
    private static final String CONTACTIVE_LAST_SESSION = "contactive.last.session";
    private static final String CONTACTIVE_USER_PRESENTER = "contactive.user.presenter";
    private static final Gson gson = new Gson();
    /**
     * -1 means not yet read; because the preference default is also -1, a missing value keeps the
     * cache empty and every call rereads preferences.
     */
    private long cloudRevision = -1;
    private ContactiveUserPresenter userPresenter;

    public ContactiveAccountConfig(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public final long getContactiveCloudRevision() {
        if (cloudRevision == -1) {
            cloudRevision = preferences.getLong(CONTACTIVE_CLOUD_REVISION, -1);
        }
        return cloudRevision;
    }

    /**
     * Not cached: every call reads preferences, and 0 comes back when nothing was stored.
     */
    public final long getContactiveLastSession() {
        return preferences.getLong(CONTACTIVE_LAST_SESSION, 0);
    }

    public final ContactiveUserPresenter getContactiveUserPresenter() {
        if (userPresenter == null) {
            String json = preferences.getString(CONTACTIVE_USER_PRESENTER, null);
            // A missing or empty string leaves the field null, so the next call tries again.
            if (!TextUtils.isEmpty(json)) {
                userPresenter = gson.fromJson(json, ContactiveUserPresenter.class);
            }
        }
        return userPresenter;
    }

    /**
     * Compares service names ignoring case and returns the first match's id, so "Voice" matches a
     * stored "voice"; -1 means no presenter, no services or no match.
     */
    public final long getServiceId(String serviceName) {
        if (userPresenter != null && userPresenter.getUser() != null &&
                userPresenter.getUser().getServices() != null &&
                !userPresenter.getUser().getServices().isEmpty()) {
            for (Service service : userPresenter.getUser().getServices()) {
                if (service.getServiceName().equalsIgnoreCase(serviceName)) {
                    return service.getServiceId();
                }
            }
        }
        return -1;
    }

    public final boolean setContactiveCloudRevision(long revision) {
        SharedPreferences.Editor editor = preferences.edit();
        if (editor != null) {
            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so true only reports that an editor was obtained.
            editor.putLong(CONTACTIVE_CLOUD_REVISION, revision).apply();
            cloudRevision = revision;
            return true;
        }
        return false;
    }

    public final boolean setContactiveLastSession(long lastSession) {
        SharedPreferences.Editor editor = preferences.edit();
        if (editor != null) {
            editor.putLong(CONTACTIVE_LAST_SESSION, lastSession).apply();
            return true;
        }
        return false;
    }

    /**
     * Mutates the given presenter before storing it: its device list is replaced by the devices
     * whose type equals "android" exactly, so a device typed "Android" is dropped from both the
     * caller's object and the stored JSON.
     */
    public final boolean setContactiveUserPresenter(ContactiveUserPresenter userPresenter) {
        SharedPreferences.Editor editor = preferences.edit();
        if (editor != null) {
            if (userPresenter != null && userPresenter.getUser() != null &&
                    userPresenter.getUser().getDevices() != null) {
                List<Device> androidDevices = new ArrayList<>();
                for (Device device : userPresenter.getUser().getDevices()) {
                    if ("android".equals(device.getDeviceType())) {
                        androidDevices.add(device);
                    }
                }
                userPresenter.getUser().setDevices(androidDevices);
            }
            // A null presenter is written too, as Gson's JSON null, and the cache becomes null.
            editor.putString(CONTACTIVE_USER_PRESENTER, gson.toJson(userPresenter)).apply();
            this.userPresenter = userPresenter;
            return true;
        }
        return false;
    }

    /**
     * Passes all three keys to the inherited clear.
     */
    public void clear() {
        clear(CONTACTIVE_USER_PRESENTER, CONTACTIVE_CLOUD_REVISION, CONTACTIVE_LAST_SESSION);
    }
}
