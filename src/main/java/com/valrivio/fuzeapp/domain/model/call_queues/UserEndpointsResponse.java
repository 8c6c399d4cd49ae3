package com.valrivio.fuzeapp.domain.model.call_queues;

/** The endpoints (devices) a user can take calls on. */
public class UserEndpointsResponse {
}
