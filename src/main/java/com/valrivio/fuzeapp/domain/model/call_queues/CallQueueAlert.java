package com.valrivio.fuzeapp.domain.model.call_queues;

import com.valrivio.fuzeapp.domain.model.fuzecc.CCAlert;

/** An alert raised on a call queue, as Synapse lists the notifications of a supervisor. */
public class CallQueueAlert extends CCAlert {
}
