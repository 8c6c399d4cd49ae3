package com.valrivio.fuzeapp.domain.model.callmonitor;

/** A call of a queue the user supervises. */
public class Calls {

    /** How a supervisor's transfer of a waiting call went. */
    public enum QueueTransferStatus {
        SUCCESS, FAILURE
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

        public QueueTransferStatus getQueueTransferStatus() {
            return queueTransferStatus;
        }

        public void setQueueTransferStatus(QueueTransferStatus queueTransferStatus) {
            this.queueTransferStatus = queueTransferStatus;
        }
    }
}
