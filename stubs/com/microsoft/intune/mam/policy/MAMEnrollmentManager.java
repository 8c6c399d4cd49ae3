// Stand-in for the Intune MAM SDK (not served): MAM account enrollment (played by StandInIntuneService).
package com.microsoft.intune.mam.policy;

public interface MAMEnrollmentManager {

    void registerAccountForMAM(String upn, String aadId, String tenantId, String authority);

    void unregisterAccountForMAM(String upn);

    Result getRegisteredAccountStatus(String upn);

    void updateToken(String upn, String aadId, String resourceId, String token);

    enum Result {
        AUTHORIZATION_NEEDED,
        NOT_LICENSED,
        ENROLLMENT_SUCCEEDED,
        ENROLLMENT_FAILED,
        WRONG_USER,
        UNENROLLMENT_SUCCEEDED,
        UNENROLLMENT_FAILED,
        PENDING,
        COMPANY_PORTAL_REQUIRED
    }
}
