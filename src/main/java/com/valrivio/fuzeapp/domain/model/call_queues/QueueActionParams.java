package com.valrivio.fuzeapp.domain.model.call_queues;

/** Body of a queue login, logout, pause or resume. */
public class QueueActionParams {
}
