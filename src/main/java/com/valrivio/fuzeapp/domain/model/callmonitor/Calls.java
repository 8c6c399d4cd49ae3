package com.valrivio.fuzeapp.domain.model.callmonitor;

import com.valrivio.fuzeapp.contacts.ContactsCacheManager;
import com.valrivio.fuzeapp.domain.model.contact.CachedContactSummary;

/** A call of a queue the user supervises, or of a user the supervisor may monitor. */
public class Calls {

    /** How a supervisor's transfer of a waiting call went. */
    public enum QueueTransferStatus {
        SUCCESS, FAILURE
    }

    /** Which way the call goes, seen from the supervised user. */
    public enum Direction {
        INBOUND, OUTBOUND
    }

    private Attributes attributes;

    public Attributes getAttributes() {
        return attributes;
    }

    /** The call's parties and, while it waits in a queue, since when (epoch ms). */
    public static class Attributes {

        private String id;
        private String queueName;
        private String callerIdName;
        private String callerIdNumber;
        private long waitStartTime;
        private Direction direction;
        private String destinationName;
        private String destinationExtension;
        private transient QueueTransferStatus queueTransferStatus;

        public String getId() {
            return id;
        }

        public String getQueueName() {
            return queueName;
        }

        public String getCallerIdName() {
            return callerIdName;
        }

        public String getCallerIdNumber() {
            return callerIdNumber;
        }

        public long getWaitStartTime() {
            return waitStartTime;
        }

        public Direction getDirection() {
            return direction;
        }

        public String getDestinationName() {
            return destinationName;
        }

        public String getDestinationExtension() {
            return destinationExtension;
        }

        /**
         * The contact of the other party of the supervised user (the caller of an inbound call),
         * or null when the number is no contact.
         */
        public CachedContactSummary getConnectedUserContact() {
            return ContactsCacheManager.getInstance().getContactByKey(direction == Direction.OUTBOUND ? destinationExtension : callerIdNumber);
        }

        /**
         * The contact of the supervised user (the called one of an inbound call), or null.
         */
        public CachedContactSummary getDirectReportContact() {
            return ContactsCacheManager.getInstance().getContactByKey(direction == Direction.OUTBOUND ? callerIdNumber : destinationExtension);
        }

        public QueueTransferStatus getQueueTransferStatus() {
            return queueTransferStatus;
        }

        public void setQueueTransferStatus(QueueTransferStatus queueTransferStatus) {
            this.queueTransferStatus = queueTransferStatus;
        }
    }
}
